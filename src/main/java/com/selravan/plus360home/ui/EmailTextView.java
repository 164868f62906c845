/*
 * Text view that becomes a tappable mail link when it has a non-empty email address. The address
 * comes from the email XML attribute or from configureEmailAddress. createLink either installs a
 * listener that opens a mailto intent and switches to link colors, or removes the listener and
 * restores the original text colors.
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selravan.plus360home.R;

public class EmailTextView extends TextView {

    private static final String SCHEMA_MAILTO = "mailto";

    /**
     * Field initializers run after the superclass constructor, so these capture the colors already
     * applied from XML, which createLink later restores or replaces.
     */
    private ColorStateList textColors = getTextColors();
    private ColorStateList linkColors = getLinkTextColors();

    private String email;

    /**
     * This constructor skips createLink, so the view starts with no click listener until
     * configureEmailAddress is called.
     */
    public EmailTextView(Context context)
    {
        super(context);
    }

    public EmailTextView(Context aContext, AttributeSet aAttributeSet)
    {
        super(aContext, aAttributeSet);

        extractAttributeValues(aContext, aAttributeSet);

        createLink();
    }

    public EmailTextView(Context aContext, AttributeSet aAttributeSet, int aDefStyle)
    {
        super(aContext, aAttributeSet, aDefStyle);

        extractAttributeValues(aContext, aAttributeSet);

        createLink();
    }

    private void extractAttributeValues(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.EmailTextView,
                0, 0);

        try {

            // Null when the attribute is not set, which createLink treats like an empty address.
            email = typedArray.getString(R.styleable.EmailTextView_email);
        } finally {
            typedArray.recycle();
        }
    }

    private void createLink() {

        // An empty or null address clears any earlier listener, so calling configureEmailAddress
        // again with "" turns the link off.
        if ((email != null) && (email.length() > 0)) {

            setOnClickListener(new EmailOnClickListener(email));
            setTextColor(linkColors);
        } else {

            setOnClickListener(null);
            setTextColor(textColors);
        }

    }

    /**
     * Sets the displayed text and the target address separately, then rebuilds the link state from
     * the new address.
     */
    public void configureEmailAddress (String aText, String aEmail)
    {
        email = aEmail;
        setText(aText);

        createLink();
    }

    //==============================================================================================
    // EmailOnClickListener class
    //==============================================================================================

    private class EmailOnClickListener implements OnClickListener {

        /**
         * Holds its own copy of the address, so a later configureEmailAddress call takes effect
         * only through the new listener that createLink installs.
         */
        private String email;

        private EmailOnClickListener(String email)
        {
            this.email = email;
        }

        @Override
        public void onClick(View view) {

            // Uri.fromParts builds a mailto URI with the address as its encoded scheme-specific
            // part; ACTION_SENDTO targets apps that handle that scheme.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(SCHEMA_MAILTO, email, null));
            getContext().startActivity(emailIntent);
        }
    }
}
