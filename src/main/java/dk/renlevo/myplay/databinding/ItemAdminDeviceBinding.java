/*
 * Gives typed access to the item_admin_device card: its name and meta text views and its approve,
 * unapprove and remove buttons. inflate creates the view tree and hands it to bind, which resolves
 * the five children in a fixed order and either builds the binding through the private constructor
 * or throws if any child is absent. Callers read the public final fields after that, and getRoot
 * returns the card itself.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import dk.renlevo.myplay.R;

public final class ItemAdminDeviceBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton adminApproveButton;

  @NonNull
  public final TextView adminDeviceMetaText;

  @NonNull
  public final TextView adminDeviceNameText;

  @NonNull
  public final MaterialButton adminRemoveButton;

  @NonNull
  public final MaterialButton adminUnapproveButton;

  private ItemAdminDeviceBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton adminApproveButton, @NonNull TextView adminDeviceMetaText,
      @NonNull TextView adminDeviceNameText, @NonNull MaterialButton adminRemoveButton,
      @NonNull MaterialButton adminUnapproveButton) {
    this.rootView = rootView;
    this.adminApproveButton = adminApproveButton;
    this.adminDeviceMetaText = adminDeviceMetaText;
    this.adminDeviceNameText = adminDeviceNameText;
    this.adminRemoveButton = adminRemoveButton;
    this.adminUnapproveButton = adminUnapproveButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdminDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters for the card
    // from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is kept false so the card, not the parent, is returned; the card
    // is then added by hand when asked, and a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_admin_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by resource name.
    int id;
    missingId: {
      // The lookups run in this order, so when several ids are absent only the first is reported:
      // with both adminDeviceMetaText and adminRemoveButton absent, the break at the meta text
      // check fires and the message names adminDeviceMetaText.
      id = R.id.adminApproveButton;
      MaterialButton adminApproveButton = ViewBindings.findChildViewById(rootView, id);
      if (adminApproveButton == null) {
        break missingId;
      }

      id = R.id.adminDeviceMetaText;
      TextView adminDeviceMetaText = ViewBindings.findChildViewById(rootView, id);
      if (adminDeviceMetaText == null) {
        break missingId;
      }

      id = R.id.adminDeviceNameText;
      TextView adminDeviceNameText = ViewBindings.findChildViewById(rootView, id);
      if (adminDeviceNameText == null) {
        break missingId;
      }

      id = R.id.adminRemoveButton;
      MaterialButton adminRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (adminRemoveButton == null) {
        break missingId;
      }

      id = R.id.adminUnapproveButton;
      MaterialButton adminUnapproveButton = ViewBindings.findChildViewById(rootView, id);
      if (adminUnapproveButton == null) {
        break missingId;
      }

      // The cast to MaterialCardView fails with ClassCastException if rootView is a different view
      // type.
      return new ItemAdminDeviceBinding((MaterialCardView) rootView, adminApproveButton,
          adminDeviceMetaText, adminDeviceNameText, adminRemoveButton, adminUnapproveButton);
    }
    // id holds the last id tried. The message reads, for example, "Missing required view with ID:
    // dk.renlevo.myplay:id/adminRemoveButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
