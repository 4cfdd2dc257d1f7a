/*
 * Lists the Bonjour services found by the activity's BonjourService and connects to the one the
 * user taps. A tap fetches the kiosk from that service, turns the first issue of its first
 * publication into a content package, and passes it to a progress dialog that downloads it; a
 * positive dialog result opens the presenter on the downloaded content under a fixed key. Kiosk
 * results come back through ComposerKioskCallback, which calls the two static entry points. The
 * connecting flag allows one connection at a time and is reset only by an error or a dialog
 * result.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourService;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.ServiceAdapter;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.ServiceFoundListener;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.ServiceItem;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.Kiosk;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.content.ConnectionType;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadPackageBuilder;
import com.raltalor.purple.android.content.PackageContent;
import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.VersionFileDto;

import de.psdev.stabbedandroid.ForApplication;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.jmdns.ServiceInfo;

import org.simpleframework.xml.Serializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComposerConnectFragment extends ComposerConnectBaseFragment implements AdapterView.OnItemClickListener, ServiceFoundListener, OnDialogFragmentListener {

    private static final Logger LOG = LoggerFactory.getLogger(ComposerConnectFragment.class);

    /**
     * Built from the same two ids that startDownload forces onto the publication and issue, and
     * passed to the presenter in onDialogResult.
     */
    public static final String COMPOSER_CONNECT_KEY = ComposerConnectKeys.createKey("composerConnectPublication", "composerConnectIssue");

    @Inject
    @ForApplication
    Context context;

    @Inject
    @Kiosk
    Serializer serializer;

    @Inject
    ConnectivityService connectivityService;

    @Inject
    AppConfigurationManager configurationManager;

    @Inject
    MetadataManager metadataManager;

    private ListView listView;

    /**
     * Created in onInitialize and attached to the list in onActivityCreated; it holds one
     * ServiceItem per discovered service.
     */
    ServiceAdapter adapter;

    private ImageView imageView;

    /**
     * Set in connect and cleared in onDialogResult; startDownload and showError skip the dialog
     * while it is null.
     */
    private DownloadProgressDialogFragment progressDialog;

    /**
     * Atomic, so compareAndSet in onItemClick lets only the first tap start a connection until
     * onDialogResult or showError sets it back to false.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);

    // Entry points for ComposerKioskCallback.
    static void onKioskLoaded(ComposerConnectFragment fragment, IssueList data, ServiceInfo serviceInfo) {
        fragment.startDownload(data, serviceInfo);
    }

    static void onKioskError(ComposerConnectFragment fragment, Throwable error) {
        fragment.showError(error);
    }

    public static ComposerConnectFragment newInstance() {
        return new ComposerConnectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_composer_connect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = ViewFinder.findView(view, R.id.list_composer);
        listView.setEmptyView(view.findViewById(R.id.container_empty_list));
        imageView = ViewFinder.findView(view, R.id.img_composer_connect);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        adapter = new ServiceAdapter(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before the activity's binding connects the service is null; in that case the activity
        // registers this fragment itself once the connection arrives.
        final BonjourService bonjourService = getComposerActivity().getBonjourService();
        if (bonjourService != null) {
            observe(bonjourService);
        }
    }

    @Override
    public void onStop() {
        final BonjourService bonjourService = getComposerActivity().getBonjourService();
        if (bonjourService != null) {
            // Paired with the registration in onStart, so no discovery callbacks reach a stopped
            // fragment.
            bonjourService.removeListener(this);
        }
        super.onStop();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void releaseViews() {
        listView = null;
        imageView = null;
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        return null;
    }

    @Override
    public void onDialogResult(final DialogFragment dialogFragment, @OnDialogFragmentListener.DialogResult final int which) {
        if (dialogFragment instanceof DownloadProgressDialogFragment) {
            // The flag and dialog are cleared before the resumed check, so a result that arrives
            // while paused still lets the user start a new connection.
            connecting.set(false);
            progressDialog = null;
            if (!isResumed()) {
                return;
            }

            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The version the dialog reports for the finished download is passed to the
                // presenter together with COMPOSER_CONNECT_KEY.
                final Integer version = ((DownloadProgressDialogFragment) dialogFragment).getResult().getVersion();
                final Intent intent =
                    PurplePresenterActivity.createIntent(getActivity(), COMPOSER_CONNECT_KEY, version, "Composer Connect Preview");
                final Bundle bundle = new Bundle();
                // Each metadata entry becomes a string extra in one bundle for the presenter.
                for (Map.Entry<String, String> metadata : metadataManager.getMetadata().entrySet()) {
                    bundle.putString(metadata.getKey(), metadata.getValue());
                }
                intent.putExtra("EXTRA_CONTENT_METADATA", bundle);
                intent.putExtra("EXTRA_PREVIEW_CONTENT", true);
                startActivity(intent);
            } else {
                // Any result other than the positive button shows the failure header.
                imageView.setImageResource(R.drawable.composer_connection_bonjour_fail_header);
            }
        }
    }

    @Override
    public void onServiceFound(ServiceInfo serviceInfo) {
        postServiceFound(serviceInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the composer list count, and only while no connection is running; a
        // second tap during a connection is ignored.
        if (parent.getId() == R.id.list_composer && connecting.compareAndSet(false, true)) {
            final ServiceItem item = adapter.getItem(position);
            imageView.setImageResource(R.drawable.composer_connection_bonjour_try_to_connect_header);
            connect(item.getServiceInfo());
        }
    }

    public void observe(BonjourService bonjourService) {
        bonjourService.addListener(this);
    }

    private void postServiceFound(final ServiceInfo serviceInfo) {
        final Activity activity = getActivity();
        // A detached fragment has no activity, so the found service is dropped.
        if (activity == null) {
            return;
        }

        // Re-adding replaces an existing entry for the same service
        activity.runOnUiThread(() -> {
            final ServiceItem item = new ServiceItem(serviceInfo);
            adapter.remove(item);
            adapter.add(item);
        });
    }

    private void connect(ServiceInfo serviceInfo) {
        // When no API can be built for the service, showError runs with an "Invalid server"
        // exception, which also resets the connecting flag.
        final KioskAPI api = ComposerConnectUtils.createKioskApi(serviceInfo, serializer);
        if (api != null) {
            // The dialog is shown before the request is queued, so it already exists when the
            // callback reaches startDownload or showError.
            progressDialog = DownloadProgressDialogFragment.newInstance(null, null, true);
            progressDialog.show(getChildFragmentManager(), DownloadProgressDialogFragment.TAG);

            // The request runs asynchronously; the callback keeps this fragment and the chosen
            // service so the result can be routed to onKioskLoaded or onKioskError.
            api.getKiosk().enqueue(new ComposerKioskCallback(this, serviceInfo));
        } else {
            showError(new IllegalStateException("Invalid server"));
        }
    }

    private void startDownload(IssueList data, ServiceInfo serviceInfo) {
        final List<ChannelList> channels = data.getPublications();
        // Only the first publication and its first issue are used; with no publication or no issue
        // the method returns without starting a download.
        if (channels == null || channels.isEmpty()) {
            return;
        }
        final ChannelList publication = channels.get(0);
        final List<Issue> issues = publication.getIssues();
        if (issues == null || issues.isEmpty()) {
            return;
        }
        final Issue issue = issues.get(0);
        // The downloaded ids are overwritten with fixed values so the content always matches
        // COMPOSER_CONNECT_KEY, whatever ids the server sent.
        issue.setId("composerConnectIssue");
        publication.setId("composerConnectPublication");
        publication.setPublicationKey("composerConnectPublication");
        issue.setPublication(publication);
        issue.setPublicationKey(publication.getPublicationKey());

        // The package uses the issue's content id as id, its revision as version and its title as
        // name, and is limited to Wi-Fi.
        final DownloadPackageBuilder packageBuilder =
            ContentPackage.builder().id(issue.getContentId()).version(issue.getRevision()).name(issue.getTitle()).connectionType(ConnectionType.WIFI);

        // Each server file becomes one package entry whose URL getFileUri builds from the service
        // and the file, with a fresh random UUID as id and the file's size and checksum copied; an
        // issue with three files yields three entries with three distinct ids.
        for (VersionFileDto versionFileDto : issue.getFiles()) {
            final Uri uri = ComposerConnectUtils.getFileUri(serviceInfo, versionFileDto);
            packageBuilder.addContent(
                PackageContent.builder().id(UUID.randomUUID().toString()).url(uri.toString()).size(versionFileDto.getSize()).checksum(versionFileDto.getChecksum()).build());
        }

        // The download only starts when the dialog still exists; if a result already cleared it,
        // the built package is discarded.
        if (progressDialog != null) {
            final ContentPackage contentPackage = packageBuilder.build();
            progressDialog.startDownload(contentPackage, issue.getContentId());
        }
    }

    private void showError(final Throwable error) {
        LOG.warn("onComposerConnectError[error={}]", error);
        // While not resumed the header is left as it is; the dialog and the list still learn of
        // the error.
        if (isResumed()) {
            imageView.setImageResource(R.drawable.composer_connection_bonjour_fail_header);
        }
        if (progressDialog != null) {
            // The message comes from the injected application context, so it resolves even when
            // the fragment is detached.
            final String message = context.getString(R.string.composer_connect_error);
            progressDialog.showError(message);
        }
        // Resetting the flag lets the user tap a service again.
        connecting.set(false);
    }

}
