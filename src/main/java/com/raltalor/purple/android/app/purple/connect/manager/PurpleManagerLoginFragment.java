/*
 * Sends the e-mail and password from the form to the login API when submit is pressed, and
 * delivers the answer on the main thread to LoginSubscriber together with the e-mail as typed. The
 * form is prefilled from the stored "manager_email" value, the error view is hidden on each new
 * try, and cancel finishes the whole activity. The latest request is kept in subscription and
 * unsubscribed when the views are released.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.view.ViewFinder;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Logs in to the Purple Manager with e-mail and password; the last e-mail is filled in.
 */
public class PurpleManagerLoginFragment extends StabbedBaseFragment {

    static final Logger LOGGER = LoggerFactory.getLogger(PurpleManagerLoginFragment.class);

    @Inject
    PersistentDataService preferences;

    @Inject
    PurpleManagerApiClient apiClient;

    View errorView;

    private EditText emailView;

    private EditText passwordView;

    /**
     * Holds only the most recent request.
     */
    private Subscription subscription;

    public static PurpleManagerLoginFragment newInstance() {
        return new PurpleManagerLoginFragment();
    }

    /**
     * The e-mail is captured before sending, so the subscriber gets exactly the value submitted
     * even if the field changes meanwhile.
     */
    static void onSubmitClick(PurpleManagerLoginFragment fragment, View view) {
        fragment.errorView.setVisibility(View.GONE);
        final String email = fragment.emailView.getText().toString();
        fragment.subscription = fragment.apiClient.getApi().login(email, fragment.passwordView.getText().toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new LoginSubscriber(fragment, email));
    }

    static void onCancelClick(PurpleManagerLoginFragment fragment, View view) {
        // Finishes the activity, not just this fragment, so leaving the login ends the whole
        // connect screen.
        fragment.getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailView = ViewFinder.findView(view, R.id.edit_manager_email);
        passwordView = ViewFinder.findView(view, R.id.edit_manager_password);
        errorView = ViewFinder.findView(view, R.id.txt_manager_login_error);
        // Runs before the listeners are set, so the stored address is in place before any submit.
        emailView.setText(preferences.getString("manager_email", ""));
        ViewFinder.findView(view, R.id.btn_manager_login).setOnClickListener(LoginSubmitClickListener.create(this));
        ViewFinder.findView(view, R.id.btn_manager_cancel).setOnClickListener(LoginCancelClickListener.create(this));
    }

    @Override
    protected void releaseViews() {
        // Null until the first submit.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
