package com.raltalor.purple.android.app.purple.connect.composer;

import android.content.Context;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.commons.ConnectivityService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.simpleframework.xml.Serializer;

/**
 * {@link Binding} for {@link ComposerConnectFragment}.
 */
public final class ComposerConnectFragment$$InjectAdapter extends Binding<ComposerConnectFragment> {
    private Binding<Context> contextBinding;
    private Binding<Serializer> serializerBinding;
    private Binding<ConnectivityService> connectivityServiceBinding;
    private Binding<AppConfigurationManager> configurationManagerBinding;
    private Binding<MetadataManager> metadataManagerBinding;
    private Binding<ComposerConnectBaseFragment> baseFragmentBinding;

    public ComposerConnectFragment$$InjectAdapter() {
        // The plain key requests a constructed fragment, and the "members/" key requests field
        // injection only. The false marks it as not a singleton. Both strings follow the fully
        // qualified class name and must change with it.
        super("com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectFragment", "members/com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectFragment", false, ComposerConnectFragment.class);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method retrieves the Bindings for the dependencies of the
     * {@link ComposerConnectFragment} class, making them available for later injection
     * into its members.
     *
     * @param linker the linker used to retrieve other necessary Bindings.
     */
    @Override
    public void attach(Linker linker) {
        // A qualified key, so only a Context bound with @ForApplication satisfies it, matching the
        // annotation on the field.
        contextBinding = (Binding<Context>) linker.requestBinding("@de.psdev.stabbedandroid.ForApplication()/android.content.Context", ComposerConnectFragment.class, getClass().getClassLoader());
        // Must equal the key of the @Kiosk serializer provider in ComposerConnectActivityModule,
        // or linking fails.
        serializerBinding = (Binding<Serializer>) linker.requestBinding("@com.raltalor.purple.android.commons.Kiosk()/org.simpleframework.xml.Serializer", ComposerConnectFragment.class, getClass().getClassLoader());
        connectivityServiceBinding = (Binding<ConnectivityService>) linker.requestBinding("com.raltalor.purple.android.commons.ConnectivityService", ComposerConnectFragment.class, getClass().getClassLoader());
        configurationManagerBinding = (Binding<AppConfigurationManager>) linker.requestBinding("com.raltalor.purple.android.app.purple.config.AppConfigurationManager", ComposerConnectFragment.class, getClass().getClassLoader());
        metadataManagerBinding = (Binding<MetadataManager>) linker.requestBinding("com.raltalor.purple.android.app.metadata.MetadataManager", ComposerConnectFragment.class, getClass().getClassLoader());
        // The trailing flags allow linking even if the base fragment declares no injectable
        // fields.
        baseFragmentBinding = (Binding<ComposerConnectBaseFragment>) linker.requestBinding("members/com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectBaseFragment", ComposerConnectFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method collects all {@link Binding}s for members of
     * {@link ComposerConnectFragment}.
     *
     * @param getBindings not used by this binding.
     * @param injectMembersBindings A {@link Set} into which all of the
     * {@link ComposerConnectFragment}'s member Bindings are added.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All bindings are members dependencies because the fragment takes nothing through its
        // constructor.
        injectMembersBindings.add(contextBinding);
        injectMembersBindings.add(serializerBinding);
        injectMembersBindings.add(connectivityServiceBinding);
        injectMembersBindings.add(configurationManagerBinding);
        injectMembersBindings.add(metadataManagerBinding);
        injectMembersBindings.add(baseFragmentBinding);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method injects the members of a {@link ComposerConnectFragment}.
     *
     * @param target an instance of {@link ComposerConnectFragment} on which to operate.
     */
    @Override
    public void injectMembers(ComposerConnectFragment target) {
        target.context = contextBinding.get();
        target.serializer = serializerBinding.get();
        target.connectivityService = connectivityServiceBinding.get();
        target.configurationManager = configurationManagerBinding.get();
        target.metadataManager = metadataManagerBinding.get();
        // Base fragment fields are filled after this class's own fields.
        baseFragmentBinding.injectMembers(target);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method constructs and injects a {@link ComposerConnectFragment}.
     */
    @Override
    public ComposerConnectFragment get() {
        // Follows the same steps as member injection: the no-argument constructor, then
        // injectMembers.
        ComposerConnectFragment target = new ComposerConnectFragment();
        injectMembers(target);
        return target;
    }

}
