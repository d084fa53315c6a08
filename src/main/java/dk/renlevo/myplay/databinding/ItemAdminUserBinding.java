/*
 * Binds the item_admin_user card layout to two typed text views, one for a name and one for meta
 * text. Construction goes only through bind, reached directly or via inflate, so an instance
 * exists only when both views were found.
 */
package dk.renlevo.myplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import dk.renlevo.myplay.R;

public final class ItemAdminUserBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView adminUserMetaText;

  @NonNull
  public final TextView adminUserNameText;

  private ItemAdminUserBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView adminUserMetaText, @NonNull TextView adminUserNameText) {
    this.rootView = rootView;
    this.adminUserMetaText = adminUserMetaText;
    this.adminUserNameText = adminUserNameText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdminUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the returned view is the card itself; addView
    // attaches it afterwards when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_admin_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminUserBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by resource name.
    int id;
    missingId: {
      // If adminUserMetaText is absent the break leaves id at this value, so the exception names
      // adminUserMetaText even when adminUserNameText is also absent.
      id = R.id.adminUserMetaText;
      TextView adminUserMetaText = ViewBindings.findChildViewById(rootView, id);
      if (adminUserMetaText == null) {
        break missingId;
      }

      id = R.id.adminUserNameText;
      TextView adminUserNameText = ViewBindings.findChildViewById(rootView, id);
      if (adminUserNameText == null) {
        break missingId;
      }

      return new ItemAdminUserBinding((MaterialCardView) rootView, adminUserMetaText,
          adminUserNameText);
    }
    // getResourceName itself throws Resources.NotFoundException if id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
