/*
 * Marks WidgetComponent values and offers two member-less singletons, DefaultBinding and
 * EmptyBinding. Each has a private constructor, so INSTANCE is its only instance and callers can
 * tell them apart by identity.
 */
package app.network;

import app.widget.WidgetComponent;

import org.jetbrains.annotations.NotNull;

public interface ComponentBinding extends WidgetComponent {
    public static final class DefaultBinding implements ComponentBinding {
        @NotNull
        public static final ComponentBinding.DefaultBinding INSTANCE = new ComponentBinding.DefaultBinding();

        private DefaultBinding() {
        }
    }

    final class EmptyBinding implements ComponentBinding {
        @NotNull
        public static final ComponentBinding.EmptyBinding INSTANCE = new ComponentBinding.EmptyBinding();

        private EmptyBinding() {
        }
    }
}
