/*
 * Binds sixteen required children (twelve TextViews and four LinearLayouts) found under a view the
 * caller supplies. Unlike the other bindings, inflate attaches the layout straight into parent and
 * then binds parent itself, so the binding's root is that existing container and is typed only as
 * View. bind looks the children up one at a time in a fixed order and stops at the first absent
 * one, throwing with its resource name.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ids.StyleIds;
import ids.ViewIds;

public final class DetailFormBinding implements ViewBinding {
    /**
     * Holds the parent passed to inflate, or whatever view was passed to bind; it is not cast, so
     * any View type is accepted.
     */
    private final View root;

    public final TextView headerTitle;

    public final TextView headerSubtitle;

    public final LinearLayout sectionOne;

    public final TextView valueOne;

    public final TextView labelOne;

    public final LinearLayout sectionTwo;

    public final TextView valueTwo;

    public final TextView labelTwo;

    public final TextView valueThree;

    public final LinearLayout sectionThree;

    public final TextView valueFour;

    public final TextView labelFour;

    public final TextView valueFive;

    public final LinearLayout sectionFour;

    public final TextView valueSix;

    public final TextView valueSeven;

    /**
     * Only bind calls this, after every lookup has returned non-null, so no field is null once
     * constructed.
     */
    private DetailFormBinding(View root, TextView headerTitle, TextView headerSubtitle,
            LinearLayout sectionOne, TextView valueOne, TextView labelOne, LinearLayout sectionTwo,
            TextView valueTwo, TextView labelTwo, TextView valueThree, LinearLayout sectionThree,
            TextView valueFour, TextView labelFour, TextView valueFive, LinearLayout sectionFour,
            TextView valueSix, TextView valueSeven) {
        this.root = root;
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
        this.sectionOne = sectionOne;
        this.valueOne = valueOne;
        this.labelOne = labelOne;
        this.sectionTwo = sectionTwo;
        this.valueTwo = valueTwo;
        this.labelTwo = labelTwo;
        this.valueThree = valueThree;
        this.sectionThree = sectionThree;
        this.valueFour = valueFour;
        this.labelFour = labelFour;
        this.valueFive = valueFive;
        this.sectionFour = sectionFour;
        this.valueSix = valueSix;
        this.valueSeven = valueSeven;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * parent is mandatory because the two-argument inflate attaches the inflated views to it and
     * the binding is built on it; there is no detached form.
     */
    public static DetailFormBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // With a non-null root, inflate(int, ViewGroup) adds the inflated content to parent, so
        // calling this twice on one parent adds the content twice.
        inflater.inflate(StyleIds.refT, parent);
        return bind(parent);
    }

    /**
     * Lookups run in the order listed and each failure breaks out with id already set, so a
     * missing sectionTwo reports ViewIds.idW even if later views are also absent.
     */
    public static DetailFormBinding bind(View rootView) {
        // Leaving missingId early keeps the id of the view that was not found.
        int id;
        missingId: {
            id = ViewIds.idL;
            TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) {
                break missingId;
            }

            id = ViewIds.idM;
            TextView headerSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headerSubtitle == null) {
                break missingId;
            }

            id = ViewIds.idN;
            // A view with this id that is not a LinearLayout throws ClassCastException here rather
            // than the missing-view error.
            LinearLayout sectionOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }

            id = ViewIds.idO;
            TextView valueOne = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueOne == null) {
                break missingId;
            }

            id = ViewIds.idV;
            TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = ViewIds.idW;
            LinearLayout sectionTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (sectionTwo == null) {
                break missingId;
            }

            id = ViewIds.idX;
            TextView valueTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueTwo == null) {
                break missingId;
            }

            id = ViewIds.idY;
            TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = ViewIds.idUpperD;
            TextView valueThree = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueThree == null) {
                break missingId;
            }

            id = ViewIds.idUpperE;
            LinearLayout sectionThree = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (sectionThree == null) {
                break missingId;
            }

            id = ViewIds.idUpperF;
            TextView valueFour = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueFour == null) {
                break missingId;
            }

            id = ViewIds.idUpperG;
            TextView labelFour = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelFour == null) {
                break missingId;
            }

            id = ViewIds.idUpperM;
            TextView valueFive = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueFive == null) {
                break missingId;
            }

            id = ViewIds.idUpperN;
            LinearLayout sectionFour = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (sectionFour == null) {
                break missingId;
            }

            id = ViewIds.idUpperO;
            TextView valueSix = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueSix == null) {
                break missingId;
            }

            // ViewIds.idB0 is also looked up by GlideImageBinding, LinearTextBinding and
            // ThreeTextBinding; each searches only under its own root.
            id = ViewIds.idB0;
            TextView valueSeven = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueSeven == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter order; swapping two TextViews
            // would still compile but bind the wrong views.
            return new DetailFormBinding(rootView, headerTitle, headerSubtitle, sectionOne,
                    valueOne, labelOne, sectionTwo, valueTwo, labelTwo, valueThree, sectionThree,
                    valueFour, labelFour, valueFive, sectionFour, valueSix, valueSeven);
        }
        // getResourceName turns the failing id into its package:type/entry name for the exception
        // text; it throws Resources.NotFoundException if the id is unknown to these resources.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
