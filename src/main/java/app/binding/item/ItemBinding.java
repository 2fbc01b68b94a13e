/*
 * Holds typed references to the icon and label views of an item layout, so callers do not repeat
 * lookups. bind finds both children under a given root using the ids in ItemIds. It throws a
 * NullPointerException naming the first id it cannot find. inflate adds the layout to a parent and
 * then binds that parent, so the parent becomes the binding's root.
 */
package app.binding.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.item.ItemIds;
import app.ids.item.ItemLayouts;

public final class ItemBinding implements ViewBinding {

    private final View rootView;

    public final ImageView icon;
    public final TextView label;

    private ItemBinding(
            final View rootView,
            final ImageView icon,
            final TextView label
    ) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
    }

    /**
     * Looks up the icon first and the label second; a missing icon is reported before the label is
     * searched, so each failure names only one id.
     */
    public static ItemBinding bind(final View rootView) {

        final ImageView imageView = ViewBindings.findChildViewById(
                rootView, ItemIds.iconId
        );

        if(imageView != null) {

            final TextView label = ViewBindings.findChildViewById(
                    rootView, ItemIds.labelId
            );

            if(label != null) {
                return new ItemBinding(
                        rootView,
                        imageView,
                        label
                );
            }

            else {
                // getResourceName turns the numeric id into its resource name so the exception
                // message is readable.
                final String resourceName = rootView.getResources().getResourceName(
                        ItemIds.labelId
                );
                throw new NullPointerException(
                        "Missing required view with ID: ".concat(resourceName)
                );
            }
        }

        else {
            final String resourceName = rootView.getResources().getResourceName(
                    ItemIds.iconId
            );
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(resourceName)
            );
        }
    }

    public static ItemBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent
    ) {
        if (parent != null) {
            // The two-argument inflate attaches the new views to parent, which is why the parent,
            // not the inflated view, is bound next and returned as root.
            inflater.inflate(
                    ItemLayouts.itemLayout,
                    parent
            );


            return bind(parent);
        }
        else {
            throw new NullPointerException("parent");
        }
    }


    @Override
    public View getRoot() {
        return rootView;
    }
}
