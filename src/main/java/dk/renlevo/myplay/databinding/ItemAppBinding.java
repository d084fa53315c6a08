/*
 * Exposes the views of the item_app card as typed fields: name, package, version and description
 * text, a status Chip, and a primary and a secondary action button. inflate builds the view tree
 * from the layout and passes it to bind, which resolves the seven children one after another and
 * constructs the binding only when every one exists; otherwise it throws, naming the first absent
 * id. The fields are final and set once in the private constructor, so a binding always refers to
 * the same views as its root card.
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
import com.google.android.material.chip.Chip;

import dk.renlevo.myplay.R;

public final class ItemAppBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView appDescriptionText;

  @NonNull
  public final TextView appNameText;

  @NonNull
  public final TextView appPackageText;

  @NonNull
  public final Chip appStatusChip;

  @NonNull
  public final TextView appVersionText;

  @NonNull
  public final MaterialButton primaryActionButton;

  @NonNull
  public final MaterialButton secondaryActionButton;

  /**
   * Only bind calls this, after checking that each argument is non-null.
   */
  private ItemAppBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView appDescriptionText, @NonNull TextView appNameText,
      @NonNull TextView appPackageText, @NonNull Chip appStatusChip,
      @NonNull TextView appVersionText, @NonNull MaterialButton primaryActionButton,
      @NonNull MaterialButton secondaryActionButton) {
    this.rootView = rootView;
    this.appDescriptionText = appDescriptionText;
    this.appNameText = appNameText;
    this.appPackageText = appPackageText;
    this.appStatusChip = appStatusChip;
    this.appVersionText = appVersionText;
    this.primaryActionButton = primaryActionButton;
    this.secondaryActionButton = secondaryActionButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot into a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false lets the inflater use parent to create layout
    // parameters for the card while still returning the card as root.
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.appDescriptionText;
      TextView appDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (appDescriptionText == null) {
        break missingId;
      }

      id = R.id.appNameText;
      TextView appNameText = ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }

      id = R.id.appPackageText;
      TextView appPackageText = ViewBindings.findChildViewById(rootView, id);
      if (appPackageText == null) {
        break missingId;
      }

      id = R.id.appStatusChip;
      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view with this id of another class raises ClassCastException here rather than being
      // reported as absent.
      Chip appStatusChip = ViewBindings.findChildViewById(rootView, id);
      if (appStatusChip == null) {
        break missingId;
      }

      id = R.id.appVersionText;
      TextView appVersionText = ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      id = R.id.primaryActionButton;
      MaterialButton primaryActionButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryActionButton == null) {
        break missingId;
      }

      id = R.id.secondaryActionButton;
      MaterialButton secondaryActionButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryActionButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the cast throws ClassCastException
      // if the layout root is not a MaterialCardView.
      return new ItemAppBinding((MaterialCardView) rootView, appDescriptionText, appNameText,
          appPackageText, appStatusChip, appVersionText, primaryActionButton, secondaryActionButton);
    }
    // The resource name has the form "package:id/entry", for example
    // "dk.renlevo.myplay:id/secondaryActionButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
