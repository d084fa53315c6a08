/*
 * Wraps the item_device card so callers reach its name and meta text and its approve, unapprove
 * and remove buttons as fields. Both inflate overloads inflate the layout and call bind; bind
 * looks the five children up and is the only way to obtain an instance, so each field is non-null
 * once constructed. The view set matches that of the admin device card in this package, under
 * different ids.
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

public final class ItemDeviceBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton approveButton;

  @NonNull
  public final TextView deviceMetaText;

  @NonNull
  public final TextView deviceNameText;

  @NonNull
  public final MaterialButton removeButton;

  @NonNull
  public final MaterialButton unapproveButton;

  private ItemDeviceBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton approveButton, @NonNull TextView deviceMetaText,
      @NonNull TextView deviceNameText, @NonNull MaterialButton removeButton,
      @NonNull MaterialButton unapproveButton) {
    this.rootView = rootView;
    this.approveButton = approveButton;
    this.deviceMetaText = deviceMetaText;
    this.deviceNameText = deviceNameText;
    this.removeButton = removeButton;
    this.unapproveButton = unapproveButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the card is inflated with no container for layout parameters,
    // and attachToParent false keeps addView from being reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag given to the inflater is always false; attaching is done separately so the card
    // itself is returned and bound.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by resource name.
    int id;
    missingId: {
      // Each step records id before the lookup so that a break leaves the id of the failed lookup
      // for the error message; for instance a layout lacking only removeButton passes the first
      // three checks and reports removeButton.
      id = R.id.approveButton;
      MaterialButton approveButton = ViewBindings.findChildViewById(rootView, id);
      if (approveButton == null) {
        break missingId;
      }

      id = R.id.deviceMetaText;
      TextView deviceMetaText = ViewBindings.findChildViewById(rootView, id);
      if (deviceMetaText == null) {
        break missingId;
      }

      id = R.id.deviceNameText;
      TextView deviceNameText = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameText == null) {
        break missingId;
      }

      id = R.id.removeButton;
      MaterialButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.unapproveButton;
      MaterialButton unapproveButton = ViewBindings.findChildViewById(rootView, id);
      if (unapproveButton == null) {
        break missingId;
      }

      return new ItemDeviceBinding((MaterialCardView) rootView, approveButton, deviceMetaText,
          deviceNameText, removeButton, unapproveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
