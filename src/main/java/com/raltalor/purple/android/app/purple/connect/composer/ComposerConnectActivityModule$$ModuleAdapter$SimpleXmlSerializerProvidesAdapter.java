package com.raltalor.purple.android.app.purple.connect.composer;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import org.simpleframework.xml.Serializer;

/**
 * A {@link Binding} implementation which calls through to
 * {@link ComposerConnectActivityModule#provideSimpleXmlSerializer(String)} to satisfy a
 * binding for a {@link Serializer}.
 */
 public final class ComposerConnectActivityModule$$ModuleAdapter$SimpleXmlSerializerProvidesAdapter extends ProvidesBinding<Serializer> {
      /**
       * The module instance whose provider method is called from get.
       */
      private final ComposerConnectActivityModule module;
      private Binding<String> kioskDateFormatBinding;

      public ComposerConnectActivityModule$$ModuleAdapter$SimpleXmlSerializerProvidesAdapter(ComposerConnectActivityModule module) {
        // The key carries the @Kiosk qualifier and must equal the one ComposerConnectFragment
        // requests. The true marks a singleton, matching @Singleton on the provider. The last two
        // arguments name the module and the provider method.
        super("@com.raltalor.purple.android.commons.Kiosk()/org.simpleframework.xml.Serializer", true, "com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivityModule", "simpleXmlSerializer");
        this.module = module;
        setLibrary(false);
      }

      /**
       * {@inheritDoc}
       *
       * <p>This method retrieves the Bindings for the dependencies of the
       * provider method, making them available for later injection.
       *
       * @param linker the linker used to retrieve the Bindings.
       */
      @Override
      public void attach(Linker linker) {
        // Requests the string provided under the KIOSK_DATE_FORMAT name. The key text must match
        // that @Named value exactly.
        kioskDateFormatBinding = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=KIOSK_DATE_FORMAT)/java.lang.String", ComposerConnectActivityModule.class, getClass().getClassLoader());
      }

      /**
       * {@inheritDoc}
       *
       * <p>This method collects all {@link Binding}s for dependencies of
       * the provider method.
       *
       * @param getBindings A {@link Set} into which the provider method's
       * dependency Bindings are added.
       * @param injectMembersBindings not used by this binding.
       */
      @Override
      public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Goes into getBindings because the value is a parameter of the provider method, not an
        // injected field.
        getBindings.add(kioskDateFormatBinding);
      }

      /**
       * {@inheritDoc}
       *
       * <p>This method invokes the {@link ComposerConnectActivityModule#provideSimpleXmlSerializer(String)} method, supplying any
       * required dependencies from the {@link Binding}s retrieved in
       * {@link #attach(Linker)}.
       *
       * @return the {@link Serializer} constructed by this method.
       */
      @Override
      public Serializer get() {
        // kioskDateFormatBinding is only set in attach, so this must not run before linking.
        return module.provideSimpleXmlSerializer(kioskDateFormatBinding.get());
      }
    }
