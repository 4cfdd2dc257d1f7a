/*
 * Lets the user enter subscription codes, lists the codes already owned as removable rows, and
 * hides the whole section when neither codes nor print subscriptions apply. The purchases manager
 * holds the codes. Adding calls consumeProduct and shows a loading overlay. Deleting goes through
 * a confirmation dialog and forgetProduct. refreshCodeViews rebuilds every row from
 * getOwnedProductIds. codesObserver is registered with the manager from onActivityCreated to
 * onDestroyView, and the connectivity listener from onResume to onPause; the connectivity listener
 * turns the add button on and off as the network changes.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions.print;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.ConnectionListener;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.NetworkType;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.util.DrawableTinter;
import com.raltalor.purple.android.commons.util.ExternalIntentHelper;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.purple.FragmentVisibilityListener;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskDeleteSubscriptionCodeDialogFragment;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskManager;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import java.util.Collection;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskSubscriptionCodesFragment extends PurpleKioskBaseFragment
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, OnDialogFragmentListener, ConnectionListener {

    static final Logger logger = LoggerFactory.getLogger(KioskSubscriptionCodesFragment.class);

    @Inject
    PurpleKioskManager purpleKioskManager;

    @Inject
    KioskConfigurationManager configurationManager;

    @Inject
    KioskPurchasesManager purchasesManager;

    @Inject
    PersistentDataService dataService;

    @Inject
    KioskContext kioskContext;

    @Inject
    ConnectivityService connectivityService;

    private ViewGroup containerView;

    private ViewGroup codesContainerView;

    private ImageView iconView;

    EditText codeInput;

    /**
     * ShakeAnimationListener toggles this button and can find it null after releaseViews.
     */
    Button addButton;

    View loadingOverlay;

    /**
     * Set to true when the user dismisses the loading overlay by tapping it, and reset to false on
     * each add-button click.
     */
    boolean fromOverlay;

    private LayoutInflater layoutInflater;

    /**
     * Holds the code most recently passed to deleteCode, set before forgetProduct is called.
     */
    String pendingCode;

    /**
     * Registered with the purchases manager only between onActivityCreated and onDestroyView.
     */
    private final SubscriptionCodesObserver codesObserver = new SubscriptionCodesObserver(this);

    /**
     * Stays null when no issue id was passed or the lookup found nothing; onActivityCreated then
     * treats the issue as purchasable.
     */
    private Issue issue;

    /**
     * Only the issue id is stored, and onCreate resolves it again. A bundle is always set, even
     * when issue is null, so onCreate can read the arguments without a null check.
     */
    public static KioskSubscriptionCodesFragment newInstance(@Nullable final Issue issue) {
        KioskSubscriptionCodesFragment fragment = new KioskSubscriptionCodesFragment();
        Bundle args = new Bundle();
        if (issue != null) {
            args.putString("ARG_ISSUE_ID", issue.getId());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.layoutInflater = LayoutInflater.from(getActivity());

        final Bundle args = getArguments();
        // Relies on an arguments bundle, which newInstance always supplies.
        if (args.containsKey("ARG_ISSUE_ID")) {
            String issueId = args.getString("ARG_ISSUE_ID");
            // Looks the id up starting from the manager's current issue and casts the result to
            // Issue.
            issue = (Issue) KioskIssueLookup.findIssue(purpleKioskManager.getCurrentIssue(), issueId);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_subscription_codes, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        containerView = ViewFinder.findView(view, R.id.container_subscription_codes);
        codesContainerView = ViewFinder.findView(view, R.id.container_subscription_codes_list);
        iconView = ViewFinder.findView(view, R.id.img_subscription_codes_icon);
        // Tints the layout's icon with the configured foreground color and puts the tinted
        // drawable back on the view.
        Drawable drawable = DrawableTinter.tint(getContext(), iconView.getDrawable(), R.color.kiosk_subscription_codes_icon_foreground_color);
        iconView.setImageDrawable(drawable);

        codeInput = ViewFinder.findView(view, R.id.edit_subscription_code);
        codeInput.addTextChangedListener(this);
        codeInput.setOnEditorActionListener(this);
        codeInput.setOnFocusChangeListener(this);
        // addCode still upper-cases with Locale.ENGLISH before comparing, so the duplicate check
        // does not depend on this filter alone.
        codeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        addButton = ViewFinder.findView(view, R.id.btn_add_subscription_code);
        addButton.setOnClickListener(this);
        // Starts disabled because the input starts empty; onTextChanged enables it once there is
        // non-blank text and a connection.
        addButton.setEnabled(false);

        loadingOverlay = ViewFinder.findView(view, R.id.overlay_loading);
        // Having a click listener makes the overlay consume taps, so touches don't reach the views
        // beneath it, and a tap dismisses it through onClick.
        loadingOverlay.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the removal in onDestroyView, so codesObserver gets purchase events only
        // while the view exists.
        if (purchasesManager != null) {
            purchasesManager.addListener(codesObserver);
        }

        boolean visible;

        // With no issue, issuePrint depends only on the print flag. Example: codes disabled, print
        // enabled, and an issue that is not purchased give issuePrint false and visible false.
        boolean issuePurchasable = issue != null ? purchasesManager.isPurchased(issue) : true;
        boolean issuePrint = configurationManager.isPrintSubscriptionsEnabled() && issuePurchasable;

        if (configurationManager.isSubscriptionCodesEnabled() || issuePrint) {
            visible = true;
        } else {
            visible = false;
        }

        containerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        Fragment parent = getParentFragment();
        // A parent implementing FragmentVisibilityListener is told the computed visibility,
        // whether true or false.
        if (parent instanceof FragmentVisibilityListener) {
            ((FragmentVisibilityListener) parent).setFragmentVisible(this, visible);
        }

        // Rows are built even when the container is hidden.
        refreshCodeViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so connectivity changes touch the add button only while the
        // fragment is resumed.
        connectivityService.addListener(this);
    }

    @Override
    public void onPause() {
        connectivityService.removeListener(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (purchasesManager != null) {
            purchasesManager.removeListener(codesObserver);
        }
        super.onDestroyView();
    }

    /**
     * Nothing is restored, because onActivityCreated always rebuilds the code list from the
     * purchases manager.
     */
    @Override
    protected void restoreState(@Nullable final Bundle savedInstanceState) {
    }

    /**
     * Drops the view references and detaches this fragment from each view's listeners, so the
     * views no longer call back into it; code reading these fields afterwards must allow for null.
     */
    @Override
    protected void releaseViews() {
        containerView = null;
        codesContainerView = null;
        iconView = null;
        if (codeInput != null) {
            codeInput.removeTextChangedListener(this);
            codeInput.setOnEditorActionListener(null);
            codeInput.setOnFocusChangeListener(null);
            codeInput = null;
        }
        if (addButton != null) {
            addButton.setOnClickListener(null);
            addButton = null;
        }
        if (loadingOverlay != null) {
            loadingOverlay.setOnClickListener(null);
            loadingOverlay = null;
        }
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        // This fragment supplies no activity callbacks.
        return null;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // This path trims the input before addCode; the editor-action path passes it untrimmed and
        // relies on addCode to trim.
        if (id == R.id.btn_add_subscription_code) {
            fromOverlay = false;
            addCode(codeInput.getText().toString().trim());
        } else if (id == R.id.overlay_loading) {
            // Hiding the overlay does not cancel the consumeProduct call already made; fromOverlay
            // only records that the user dismissed it.
            fromOverlay = true;
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        String value = s.toString().trim();
        // Unlike onConnectionChanged, this also checks connectivity, since the text can change
        // while offline. Example: "  " trims to empty and keeps the button disabled.
        boolean enabled = !TextUtils.isEmpty(value) && connectivityService.isConnected();
        addButton.setEnabled(enabled);
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Only the key-up event of Enter counts, so one press submits once rather than on both
        // down and up.
        boolean enterPressed = event != null
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        // Returns true to consume the action; any other action or key falls through with false.
        if (actionId == EditorInfo.IME_ACTION_SEND || enterPressed) {
            String code = v.getText().toString();
            addCode(code);
            return true;
        }
        return false;
    }

    @Override
    public void onDialogResult(final DialogFragment dialog, @OnDialogFragmentListener.DialogResult final int result) {
        // Only the delete-code dialog is handled here; other dialogs and any result other than
        // RESULT_OK do nothing.
        if (dialog instanceof KioskDeleteSubscriptionCodeDialogFragment) {
            if (result == Activity.RESULT_OK) {
                String code = ((KioskDeleteSubscriptionCodeDialogFragment) dialog).getCode();

                // deleteCode asks the purchases manager to forget the code. The row is then removed
                // at once instead of waiting for a refresh.
                deleteCode(code);

                // addCodeView tags each row with its code, which is how the row is found here. If
                // no row has that tag, only the manager call takes effect.
                View codeView = codesContainerView.findViewWithTag(code);
                if (codeView != null) {
                    // remove code from UI
                    codesContainerView.removeView(codeView);
                    // Hides the list container when the last row was removed.
                    updateListVisibility();
                }
            }
        }
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            // Hides the soft keyboard whenever the input loses focus.
            ExternalIntentHelper.hideKeyboard(getActivity(), v);
        }
    }

    @Override
    public void onConnectionChanged(final NetworkType networkType) {
        // On a network change the button follows only the input text, and a lost connection is
        // handled in onConnectionLost. Example: input " ab " trims to "ab", so the button is
        // enabled.
        String value = codeInput.getText().toString().trim();
        boolean enabled = !TextUtils.isEmpty(value);
        addButton.setEnabled(enabled);
    }

    @Override
    public void onConnectionLost() {
        addButton.setEnabled(false);
    }

    private void addCode(@Nonnull final String rawCode) {
        // Locale.ENGLISH keeps upper-casing independent of the device locale, so "i" always
        // becomes "I". Example: " abc1 " becomes "ABC1".
        String code = rawCode.toUpperCase(Locale.ENGLISH).trim();

        // Blank input only shakes the field, and an already-owned code shakes it and shows a
        // duplicate toast. Only a new code goes to consumeProduct, after which the loading overlay
        // appears until it is dismissed.
        if (!org.apache.commons.lang3.StringUtils.isBlank(code)) {
            Collection<String> existingCodes = purchasesManager.getOwnedProductIds();
            // The upper-cased string is compared exactly, so it matches an owned id only if that
            // id is stored in upper case as well.
            if (!existingCodes.contains(code)) {
                purchasesManager.consumeProduct(code);
                loadingOverlay.setVisibility(View.VISIBLE);
            } else {
                shakeEditText();
                Toast.makeText(getContext(), R.string.subscription_code_duplicate, Toast.LENGTH_SHORT).show();
            }
        } else {
            shakeEditText();
        }
    }

    final void refreshCodeViews() {
        // All rows are cleared first so repeated calls don't duplicate them; row order follows the
        // collection's iteration order.
        codesContainerView.removeAllViews();

        Collection<String> codes = purchasesManager.getOwnedProductIds();
        for (String code : codes) {
            addCodeView(code);
        }
        updateListVisibility();
    }

    private void updateListVisibility() {
        // The list is shown only when it has at least one row.
        codesContainerView.setVisibility(codesContainerView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addCodeView(final String code) {
        // The container is passed for layout params but the row is not attached yet (false); it is
        // added explicitly at the end.
        View view = layoutInflater.inflate(R.layout.inc_kiosk_subscription_code, codesContainerView, false);
        // The tag lets onDialogResult find this row by its code.
        view.setTag(code);

        TextView txtSubscriptionCode = ViewFinder.findView(view, R.id.txt_subscription_code);
        txtSubscriptionCode.setText(code);

        ImageButton deleteButton = ViewFinder.findView(view, R.id.btn_delete_subscription_code);
        // Each row's delete button carries its own code, which the confirmation dialog reports
        // back through getCode.
        deleteButton.setOnClickListener(DeleteCodeClickListener.create(this, code));

        codesContainerView.addView(view);
    }

    private void deleteCode(final String code) {
        // Set before the manager call, so it already holds this code when forgetProduct runs.
        pendingCode = code;
        purchasesManager.forgetProduct(code);
    }

    // shakes the input field to signal an invalid or duplicate code
    final void shakeEditText() {
        // Resets any leftover offset so every shake starts from rest. CycleInterpolator(4) swings
        // the 10-pixel offset back and forth four times over 600 ms and ends at the start
        // position, and ShakeAnimationListener disables the add button while it runs.
        codeInput.setTranslationX(0.0F);
        codeInput.animate()
                 .setInterpolator(new CycleInterpolator(4.0F))
                 .translationXBy(10.0F)
                 .setDuration(600L)
                 .setListener(new ShakeAnimationListener(KioskSubscriptionCodesFragment.this))
                 .start();
    }
}
