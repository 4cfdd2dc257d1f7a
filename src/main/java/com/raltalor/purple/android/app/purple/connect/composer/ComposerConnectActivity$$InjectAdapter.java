package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.content.ContentManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * {@link Binding} for {@link ComposerConnectActivity}.
 */
public final class ComposerConnectActivity$$InjectAdapter extends Binding<ComposerConnectActivity> {
    /**
     * One binding per injected field of the activity, plus one for the members of
     * PurpleBaseActivity.
     */
    private Binding<ConnectivityService> connectivityServiceBinding;
    private Binding<AppConfigurationManager> configurationManagerBinding;
    private Binding<ContentManager> contentManagerBinding;
    private Binding<PurpleBaseActivity> baseActivityBinding;

    public ComposerConnectActivity$$InjectAdapter() {
        // The plain key is used when the activity itself is requested, and the "members/" key when
        // only its fields are filled in. The false marks it as not a singleton. Both strings
        // follow the fully qualified class name, so moving or renaming the class means changing
        // them.
        super("com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivity", "members/com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivity", false, ComposerConnectActivity.class);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method retrieves the Bindings for the dependencies of the
     * {@link ComposerConnectActivity} class, making them available for later injection
     * into its members.
     *
     * @param linker the linker used to retrieve other necessary Bindings.
     */
    @Override
    public void attach(Linker linker) {
        // Each key is the bare type name with no qualifier, matching the unqualified @Inject
        // fields.
        connectivityServiceBinding = (Binding<ConnectivityService>) linker.requestBinding("com.raltalor.purple.android.commons.ConnectivityService", ComposerConnectActivity.class, getClass().getClassLoader());
        configurationManagerBinding = (Binding<AppConfigurationManager>) linker.requestBinding("com.raltalor.purple.android.app.purple.config.AppConfigurationManager", ComposerConnectActivity.class, getClass().getClassLoader());
        contentManagerBinding = (Binding<ContentManager>) linker.requestBinding("com.raltalor.purple.android.content.ContentManager", ComposerConnectActivity.class, getClass().getClassLoader());
        // The two extra flags let the superclass binding link even when PurpleBaseActivity has no
        // injectable fields of its own.
        baseActivityBinding = (Binding<PurpleBaseActivity>) linker.requestBinding("members/com.raltalor.purple.android.app.purple.PurpleBaseActivity", ComposerConnectActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method collects all {@link Binding}s for members of
     * {@link ComposerConnectActivity}.
     *
     * @param getBindings not used by this binding.
     * @param injectMembersBindings A {@link Set} into which all of the
     * {@link ComposerConnectActivity}'s member Bindings are added.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into the members set because the activity takes nothing through a
        // constructor.
        injectMembersBindings.add(connectivityServiceBinding);
        injectMembersBindings.add(configurationManagerBinding);
        injectMembersBindings.add(contentManagerBinding);
        injectMembersBindings.add(baseActivityBinding);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method injects the members of a {@link ComposerConnectActivity}.
     *
     * @param target an instance of {@link ComposerConnectActivity} on which to operate.
     */
    @Override
    public void injectMembers(ComposerConnectActivity target) {
        target.connectivityService = connectivityServiceBinding.get();
        target.configurationManager = configurationManagerBinding.get();
        target.contentManager = contentManagerBinding.get();
        // Superclass fields are injected after this class's own fields.
        baseActivityBinding.injectMembers(target);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method constructs and injects a {@link ComposerConnectActivity}.
     */
    @Override
    public ComposerConnectActivity get() {
        // Uses the no-argument constructor, then fills the fields the same way injectMembers does.
        ComposerConnectActivity target = new ComposerConnectActivity();
        injectMembers(target);
        return target;
    }

}
