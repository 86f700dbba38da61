/*
 * Shows a frameless, translucent coach-mark overlay with two top labels, one bottom label with an
 * image, and an OK button. newInstance packs the four strings and a placement flag into the
 * fragment arguments, and onCreateView reads them back under the same keys. onCreate must set the
 * no-frame style before the dialog exists. onCreateView chooses which bottom label and image pair
 * to show, applies a light Roboto typeface and the strings, and wires the button to
 * DismissClickListener, which closes the dialog.
 */
package com.fenvotra.ui;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.kirchnermuseumdavos.R;

public class CoachMarkDialog extends DialogFragment {
    /**
     * The values go into the arguments Bundle rather than fields, so Android restores them when it
     * recreates the fragment. isHigh is stored under "raise_bottom".
     */
    public static CoachMarkDialog newInstance(
            boolean isHigh,
            String textTopLeft,
            String textTopRight,
            String textBottom,
            String textOkBtn
    ) {
        CoachMarkDialog frag = new CoachMarkDialog();
        Bundle args = new Bundle();
        args.putBoolean("raise_bottom", isHigh);
        args.putString("text_topleft", textTopLeft);
        args.putString("text_topright", textTopRight);
        args.putString("text_bottom", textBottom);
        args.putString("text_ok_btn", textOkBtn);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only has effect before the dialog is created, which is why it is called here
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments this falls through to the superclass view, and the labels, font and
        // button listener are never set up.
        if (getArguments() != null) {
            final View layout = inflater.inflate(R.layout.dialog_cm_map, container, false );

            final RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.rlCoachMark);

            final Button btnOk = (Button) layout.findViewById(R.id.btnOk);
            final TextView tvTopLeft = (TextView) layout.findViewById(R.id.tvTopLeft);
            final TextView tvTopRight = (TextView) layout.findViewById(R.id.tvTopRight);

            final TextView tvBottom;
            final ImageView ivBottom;

            // A missing "raise_bottom" key defaults to true, which selects the High pair. For
            // example, newInstance(false, ...) uses tvBottom and ivBottom instead.
            if (getArguments().getBoolean("raise_bottom", true)) {
                tvBottom = (TextView) layout.findViewById(R.id.tvBottomHigh);
                ivBottom = (ImageView) layout.findViewById(R.id.ivBottomHigh);
            } else {
                tvBottom = (TextView) layout.findViewById(R.id.tvBottom);
                ivBottom = (ImageView) layout.findViewById(R.id.ivBottom);
            }

            // Only the chosen pair is made visible here; the other pair keeps whatever visibility
            // the layout gives it.
            tvBottom.setVisibility(View.VISIBLE);
            ivBottom.setVisibility(View.VISIBLE);

            rl.setBackgroundColor(getResources().getColor(R.color.grey_transparent_coach_mark));

            btnOk.setOnClickListener(new DismissClickListener(this));

            Typeface typeface = uk.co.chrisjenx.calligraphy.TypefaceUtils.load(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
            tvTopLeft.setTypeface(typeface);
            tvTopRight.setTypeface(typeface);
            tvBottom.setTypeface(typeface);

            // The same font asset is loaded a second time for the button instead of reusing
            // typeface.
            btnOk.setTypeface(uk.co.chrisjenx.calligraphy.TypefaceUtils.load(getActivity().getAssets(), "fonts/Roboto-Light.ttf"));

            tvTopLeft.setText(getArguments().getString("text_topleft"));
            tvTopRight.setText(getArguments().getString("text_topright"));
            tvBottom.setText(getArguments().getString("text_bottom"));
            btnOk.setText(getArguments().getString("text_ok_btn"));

            // This requests a window without a title bar on the dialog created for this fragment.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            return layout;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
