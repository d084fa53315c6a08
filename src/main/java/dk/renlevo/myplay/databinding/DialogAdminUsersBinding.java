/*
 * Binds the dialog_admin_users layout, whose top view must be a LinearLayout, to its single
 * required RecyclerView. inflate builds the layout detached and passes its top view to bind, which
 * throws if the list is absent.
 */
package dk.renlevo.myplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.renlevo.myplay.R;

public final class DialogAdminUsersBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView adminUsersRecyclerView;

    private DialogAdminUsersBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView adminUsersRecyclerView) {
        this.rootView = rootView;
        this.adminUsersRecyclerView = adminUsersRecyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAdminUsersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. The layout is inflated detached so that
     * bind gets its top view rather than parent.
     */
    @NonNull
    public static DialogAdminUsersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_admin_users, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAdminUsersBinding bind(@NonNull View rootView) {
        // On a missing view, leaves the block with that view's id for the error below.
        int id;
        // With only one required view, the block either returns the binding or falls through to
        // the error with the list's id.
        missingId: {
            id = R.id.adminUsersRecyclerView;
            RecyclerView adminUsersRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (adminUsersRecyclerView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the top view is not a LinearLayout.
            return new DialogAdminUsersBinding((LinearLayout) rootView, adminUsersRecyclerView);
        }
        // Gives a name such as dk.renlevo.myplay:id/adminUsersRecyclerView for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning a binding with a null list.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
