/*
 * Gives typed, non-null references to the views of the activity_main layout, so callers can use
 * them without looking them up by id. The inflate methods build the layout from its resource and
 * hand its top view to bind. bind looks up each required view by id and either builds the binding
 * or throws, naming the first view it could not find. The top view must be a NestedScrollView; it
 * is kept both as the value getRoot returns and as the mainScrollView field. Every field is set
 * once in the private constructor and is final.
 */
package dk.renlevo.myplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import dk.renlevo.myplay.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Top view of the layout as passed to bind; getRoot returns it, and it is the same object as
     * mainScrollView.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final MaterialButton adminDevicesButton;

    @NonNull
    public final RecyclerView appsRecyclerView;

    @NonNull
    public final MaterialCardView authCard;

    @NonNull
    public final TextView authStatusText;

    @NonNull
    public final MaterialButton checkUpdatesButton;

    @NonNull
    public final MaterialCardView downloadReadyCard;

    @NonNull
    public final TextView downloadReadyText;

    @NonNull
    public final TextView downloadReadyTitle;

    @NonNull
    public final MaterialButton installDownloadedButton;

    @NonNull
    public final MaterialButton loginButton;

    @NonNull
    public final MaterialButton logoutButton;

    /**
     * Not looked up by id: bind assigns the root view itself here, so it always equals rootView.
     */
    @NonNull
    public final NestedScrollView mainScrollView;

    @NonNull
    public final MaterialButton manageDevicesButton;

    @NonNull
    public final TextView myPlayVersionText;

    @NonNull
    public final TextInputEditText pinInput;

    @NonNull
    public final TextInputLayout pinInputLayout;

    @NonNull
    public final TextView serverVersionText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final MaterialButton updateMyPlayButton;

    @NonNull
    public final TextView updateStatusText;

    @NonNull
    public final TextInputEditText userInput;

    @NonNull
    public final TextInputLayout userInputLayout;

    @NonNull
    public final MaterialButton userMenuButton;

    /**
     * Only bind calls this, after every lookup has succeeded, so each argument is non-null. The
     * argument order must match the call in bind exactly: many arguments share a type, such as
     * MaterialButton or TextView, so a swap would still compile and bind fields to the wrong
     * views.
     */
    private ActivityMainBinding(@NonNull NestedScrollView rootView, @NonNull MaterialButton adminDevicesButton,
            @NonNull RecyclerView appsRecyclerView, @NonNull MaterialCardView authCard,
            @NonNull TextView authStatusText, @NonNull MaterialButton checkUpdatesButton,
            @NonNull MaterialCardView downloadReadyCard, @NonNull TextView downloadReadyText,
            @NonNull TextView downloadReadyTitle, @NonNull MaterialButton installDownloadedButton,
            @NonNull MaterialButton loginButton, @NonNull MaterialButton logoutButton,
            @NonNull NestedScrollView mainScrollView, @NonNull MaterialButton manageDevicesButton,
            @NonNull TextView myPlayVersionText, @NonNull TextInputEditText pinInput,
            @NonNull TextInputLayout pinInputLayout, @NonNull TextView serverVersionText,
            @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull MaterialButton updateMyPlayButton,
            @NonNull TextView updateStatusText, @NonNull TextInputEditText userInput,
            @NonNull TextInputLayout userInputLayout, @NonNull MaterialButton userMenuButton) {
        this.rootView = rootView;
        this.adminDevicesButton = adminDevicesButton;
        this.appsRecyclerView = appsRecyclerView;
        this.authCard = authCard;
        this.authStatusText = authStatusText;
        this.checkUpdatesButton = checkUpdatesButton;
        this.downloadReadyCard = downloadReadyCard;
        this.downloadReadyText = downloadReadyText;
        this.downloadReadyTitle = downloadReadyTitle;
        this.installDownloadedButton = installDownloadedButton;
        this.loginButton = loginButton;
        this.logoutButton = logoutButton;
        this.mainScrollView = mainScrollView;
        this.manageDevicesButton = manageDevicesButton;
        this.myPlayVersionText = myPlayVersionText;
        this.pinInput = pinInput;
        this.pinInputLayout = pinInputLayout;
        this.serverVersionText = serverVersionText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.updateMyPlayButton = updateMyPlayButton;
        this.updateStatusText = updateStatusText;
        this.userInput = userInput;
        this.userInputLayout = userInputLayout;
        this.userMenuButton = userMenuButton;
    }

    /**
     * Narrows the ViewBinding return type, so callers get a NestedScrollView without casting.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent and no attaching. With a null parent the inflater builds no
     * LayoutParams from the top view's layout attributes, so whoever adds the view later supplies
     * them.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * directly; a null parent then fails with NullPointerException.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates detached, because with attachToRoot set LayoutInflater returns the
        // parent instead of the layout's own top view, and bind needs that top view. Passing
        // parent still lets the inflater make LayoutParams that fit it.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // Attached by hand after inflating, so the view is added as the last child of parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView is the top view of an activity_main layout. Lookups run in the order
     * below and stop at the first id not found. For example, if both loginButton and pinInput are
     * absent, the error names loginButton only, because it is checked first.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // On the first missing view, leaves the block with that view's id for the error below.
        int id;
        missingId: {
            id = R.id.adminDevicesButton;
            MaterialButton adminDevicesButton = ViewBindings.findChildViewById(rootView, id);
            // Each check follows this pattern: id is set before the lookup, so on break it still
            // holds the id that failed.
            if (adminDevicesButton == null) {
                break missingId;
            }

            id = R.id.appsRecyclerView;
            RecyclerView appsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (appsRecyclerView == null) {
                break missingId;
            }

            id = R.id.authCard;
            MaterialCardView authCard = ViewBindings.findChildViewById(rootView, id);
            if (authCard == null) {
                break missingId;
            }

            id = R.id.authStatusText;
            TextView authStatusText = ViewBindings.findChildViewById(rootView, id);
            if (authStatusText == null) {
                break missingId;
            }

            id = R.id.checkUpdatesButton;
            MaterialButton checkUpdatesButton = ViewBindings.findChildViewById(rootView, id);
            if (checkUpdatesButton == null) {
                break missingId;
            }

            id = R.id.downloadReadyCard;
            MaterialCardView downloadReadyCard = ViewBindings.findChildViewById(rootView, id);
            if (downloadReadyCard == null) {
                break missingId;
            }

            id = R.id.downloadReadyText;
            TextView downloadReadyText = ViewBindings.findChildViewById(rootView, id);
            if (downloadReadyText == null) {
                break missingId;
            }

            id = R.id.downloadReadyTitle;
            TextView downloadReadyTitle = ViewBindings.findChildViewById(rootView, id);
            if (downloadReadyTitle == null) {
                break missingId;
            }

            id = R.id.installDownloadedButton;
            MaterialButton installDownloadedButton = ViewBindings.findChildViewById(rootView, id);
            if (installDownloadedButton == null) {
                break missingId;
            }

            id = R.id.loginButton;
            MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.logoutButton;
            MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            // The root itself serves as mainScrollView, so no lookup or null check is needed. The
            // cast throws ClassCastException if rootView is some other type, even when all the
            // views above were found.
            NestedScrollView mainScrollView = (NestedScrollView) rootView;

            id = R.id.manageDevicesButton;
            MaterialButton manageDevicesButton = ViewBindings.findChildViewById(rootView, id);
            if (manageDevicesButton == null) {
                break missingId;
            }

            id = R.id.myPlayVersionText;
            TextView myPlayVersionText = ViewBindings.findChildViewById(rootView, id);
            if (myPlayVersionText == null) {
                break missingId;
            }

            id = R.id.pinInput;
            TextInputEditText pinInput = ViewBindings.findChildViewById(rootView, id);
            if (pinInput == null) {
                break missingId;
            }

            id = R.id.pinInputLayout;
            TextInputLayout pinInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (pinInputLayout == null) {
                break missingId;
            }

            id = R.id.serverVersionText;
            TextView serverVersionText = ViewBindings.findChildViewById(rootView, id);
            if (serverVersionText == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.updateMyPlayButton;
            MaterialButton updateMyPlayButton = ViewBindings.findChildViewById(rootView, id);
            if (updateMyPlayButton == null) {
                break missingId;
            }

            id = R.id.updateStatusText;
            TextView updateStatusText = ViewBindings.findChildViewById(rootView, id);
            if (updateStatusText == null) {
                break missingId;
            }

            id = R.id.userInput;
            TextInputEditText userInput = ViewBindings.findChildViewById(rootView, id);
            if (userInput == null) {
                break missingId;
            }

            id = R.id.userInputLayout;
            TextInputLayout userInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (userInputLayout == null) {
                break missingId;
            }

            id = R.id.userMenuButton;
            MaterialButton userMenuButton = ViewBindings.findChildViewById(rootView, id);
            if (userMenuButton == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view; rootView is cast again for the root
            // field, and the same object is passed as mainScrollView.
            return new ActivityMainBinding((NestedScrollView) rootView, adminDevicesButton, appsRecyclerView, authCard,
                    authStatusText, checkUpdatesButton, downloadReadyCard, downloadReadyText, downloadReadyTitle,
                    installDownloadedButton, loginButton, logoutButton, mainScrollView, manageDevicesButton,
                    myPlayVersionText, pinInput, pinInputLayout, serverVersionText, subtitleText, titleText,
                    updateMyPlayButton, updateStatusText, userInput, userInputLayout, userMenuButton);
        }
        // Turns the numeric id into a readable name, for example dk.renlevo.myplay:id/loginButton,
        // so the message says which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Fails at bind time instead of leaving a null field that would only break later, on first
        // use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
