/*
 * Declares an empty package-private class with no members.
 */
package com.fenvotra.view;

class EmptyPlaceholder {
}
