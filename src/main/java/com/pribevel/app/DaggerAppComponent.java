/*
 * Builds and holds the app's dependency graph with Dagger and Hilt. A root component creates each
 * shared service at most once. Nested components serve Android services, retained activity state,
 * activities, fragments, views and ViewModels. Every nested component keeps a reference to the
 * root and reads the root's cached providers, so all of them receive the same service instances.
 * Construction is lazy: the initialize methods only wire providers, and objects appear on the
 * first get() call, usually from an inject method or a ViewModel provider. Each builder passes its
 * parent components down to the component it creates, and every build() except the
 * retained-activity one needs its single argument set first.
 */
package com.pribevel.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.pribevel.activities.BaseActivitySharedViewModel;
import com.pribevel.activities.BaseActivitySharedViewModelProvider;
import com.pribevel.activities.BaseActivityViewModel;
import com.pribevel.activities.BaseActivityViewModelProvider;
import com.pribevel.activities.HiltViewModelClassNameProvider;
import com.pribevel.activities.MainActivity;
import com.pribevel.activities.MainActivityViewModel;
import com.pribevel.activities.MainActivityViewModelClassNameProvider;
import com.pribevel.activities.MainActivityInjector;
import com.pribevel.activities.MainSharedViewModel;
import com.pribevel.customViews.FtdLayout;
import com.pribevel.customViews.FtdLayoutFields;
import com.pribevel.customViews.HelpsFtdLayout;
import com.pribevel.customViews.HelpsFtdLayoutFields;
import com.pribevel.customViews.HelpsLayout;
import com.pribevel.customViews.HelpsLayoutFields;
import com.pribevel.customViews.QuestionImageLayout;
import com.pribevel.customViews.QuestionImageLayoutFields;
import com.pribevel.customViews.SolvedBtnsLayout;
import com.pribevel.customViews.SolvedBtnsLayoutFields;
import com.pribevel.customViews.TapsCanvasView;
import com.pribevel.customViews.TapsCanvasViewFields;
import com.pribevel.customViews.TapsView;
import com.pribevel.customViews.TapsViewFields;
import com.pribevel.customViews.blocksKeyboard.BlocksKeyboardLayout;
import com.pribevel.customViews.blocksKeyboard.BlocksKeyboardMembersInjector;
import com.pribevel.db.PribevelDatabase;
import com.pribevel.di.AdsManagerProvider;
import com.pribevel.di.AppRepositoryProvider;
import com.pribevel.di.BillingRepositoryProvider;
import com.pribevel.di.CoroutineScopeProvider;
import com.pribevel.di.ConnectivityRepositoryProvider;
import com.pribevel.di.DialogRepositoryProvider;
import com.pribevel.di.HttpInterceptorProvider;
import com.pribevel.di.PribevelDatabaseProvider;
import com.pribevel.di.LocalDataSourceProvider;
import com.pribevel.di.OkHttpClientProvider;
import com.pribevel.di.PreferencesRepositoryProvider;
import com.pribevel.di.RemoteRepositoryProvider;
import com.pribevel.di.ScopedRepositoryProvider;
import com.pribevel.di.SettingsRepositoryProvider;
import com.pribevel.di.AdRepositoryProvider;
import com.pribevel.di.ThemeRepositoryProvider;
import com.pribevel.di.ViewModelRepositoryProvider;
import com.pribevel.dialogs.AlertDialogFragment;
import com.pribevel.dialogs.AlertDialogFragmentMembersInjector;
import com.pribevel.dialogs.LoadingDialogFragment;
import com.pribevel.dialogs.LuckyWheelDialogFragment;
import com.pribevel.dialogs.LuckyWheelDialogViewModel;
import com.pribevel.dialogs.LuckyWheelDialogViewModelNameProvider;
import com.pribevel.dialogs.WelcomeDialogFragment;
import com.pribevel.dialogs.WelcomeDialogViewModel;
import com.pribevel.dialogs.WelcomeDialogViewModelNameProvider;
import com.pribevel.dialogs.dbType.ChangeDbTypeAdsManagerInjector;
import com.pribevel.dialogs.dbType.ChangeDbTypeDialogFragment;
import com.pribevel.dialogs.dbType.ChangeDbTypeDialogFragmentViewModel;
import com.pribevel.dialogs.dbType.ChangeDbTypeViewModelKey;
import com.pribevel.dialogs.eventDialog.EventDialogAdsManagerInjector;
import com.pribevel.dialogs.eventDialog.EventDialogFragment;
import com.pribevel.dialogs.eventDialog.EventDialogViewModel;
import com.pribevel.dialogs.eventDialog.EventDialogViewModelKey;
import com.pribevel.fragments.BaseFragmentInjector;
import com.pribevel.fragments.BaseFragmentViewModel;
import com.pribevel.fragments.BaseFragmentViewModelKey;
import com.pribevel.fragments.ChooseDbTypeFragment;
import com.pribevel.fragments.ChooseDbTypeFragmentViewModel;
import com.pribevel.fragments.ChooseDbTypeFragmentViewModelKey;
import com.pribevel.fragments.LuckyWheelFragment;
import com.pribevel.fragments.LuckyWheelViewModel;
import com.pribevel.fragments.LuckyWheelViewModelKey;
import com.pribevel.fragments.LuckyWheelViewModelProvider;
import com.pribevel.fragments.LuckyWheelViewModelInjector;
import com.pribevel.fragments.SplashFragment;
import com.pribevel.fragments.SplashFragmentViewModel;
import com.pribevel.fragments.SplashFragmentViewModelKey;
import com.pribevel.fragments.levels.LevelMcFinishDialogFieldInjector;
import com.pribevel.fragments.levels.LevelMcFinishDialogFragment;
import com.pribevel.fragments.levels.LevelMcFinishDialogViewModel;
import com.pribevel.fragments.levels.LevelMcFinishDialogViewModelNameProvider;
import com.pribevel.fragments.levels.LevelMcRetryDialogFieldInjector;
import com.pribevel.fragments.levels.LevelMcRetryDialogFragment;
import com.pribevel.fragments.levels.LevelMcRetryDialogViewModel;
import com.pribevel.fragments.levels.LevelMcRetryDialogViewModelNameProvider;
import com.pribevel.fragments.levels.LevelsFragment;
import com.pribevel.fragments.levels.LevelsMcFragment;
import com.pribevel.fragments.levels.LevelsMcViewModel;
import com.pribevel.fragments.levels.LevelsMcViewModelNameProvider;
import com.pribevel.fragments.levels.LevelsViewModel;
import com.pribevel.fragments.levels.LevelsViewModelNameProvider;
import com.pribevel.fragments.levels.McGameSessionViewModel;
import com.pribevel.fragments.levels.McGameSessionViewModelNameProvider;
import com.pribevel.fragments.main.MainFragment;
import com.pribevel.fragments.main.MainFragmentViewModel;
import com.pribevel.fragments.main.MainFragmentViewModelLookup;
import com.pribevel.fragments.market.MarketFragment;
import com.pribevel.fragments.market.MarketFragmentViewModel;
import com.pribevel.fragments.market.MarketFragmentViewModelLookup;
import com.pribevel.fragments.questions.AllQuestionsFragment;
import com.pribevel.fragments.questions.AllQuestionsViewModel;
import com.pribevel.fragments.questions.AllQuestionsViewModelLookup;
import com.pribevel.fragments.questions.ChooseHintDialogFragment;
import com.pribevel.fragments.questions.ChooseHintDialogViewModel;
import com.pribevel.fragments.questions.ChooseHintDialogViewModelLookup;
import com.pribevel.fragments.questions.QuestionFragment;
import com.pribevel.fragments.questions.QuestionFtdFailFragment;
import com.pribevel.fragments.questions.QuestionFtdFailViewModel;
import com.pribevel.fragments.questions.QuestionFtdFailViewModelLookup;
import com.pribevel.fragments.questions.QuestionFtdFinishFragment;
import com.pribevel.fragments.questions.QuestionFtdFinishViewModel;
import com.pribevel.fragments.questions.QuestionFtdFinishViewModelLookup;
import com.pribevel.fragments.questions.QuestionFtdFragment;
import com.pribevel.fragments.questions.QuestionFtdViewModel;
import com.pribevel.fragments.questions.QuestionFtdViewModelLookup;
import com.pribevel.fragments.questions.QuestionMcFragment;
import com.pribevel.fragments.questions.QuestionMcViewModel;
import com.pribevel.fragments.questions.QuestionMcViewModelLookup;
import com.pribevel.fragments.questions.QuestionViewModel;
import com.pribevel.fragments.questions.QuestionViewModelLookup;
import com.pribevel.fragments.settings.AboutFragment;
import com.pribevel.fragments.settings.AboutFragmentMembersInjector;
import com.pribevel.fragments.settings.AboutFragmentViewModel;
import com.pribevel.fragments.settings.AboutViewModelKeyProvider;
import com.pribevel.fragments.settings.SettingsFragment;
import com.pribevel.fragments.settings.SettingsFragmentMembersInjector;
import com.pribevel.fragments.settings.SettingsViewModel;
import com.pribevel.fragments.settings.SettingsViewModelFactory;
import com.pribevel.fragments.settings.SettingsViewModelKeyProvider;
import com.pribevel.fragments.settings.SettingsViewModelMembersInjector;
import com.pribevel.fragments.settings.StatisticsFragment;
import com.pribevel.fragments.settings.StatisticsViewModel;
import com.pribevel.fragments.settings.StatisticsViewModelKeyProvider;
import com.pribevel.fragments.topics.TopicsFragment;
import com.pribevel.fragments.topics.TopicsViewModel;
import com.pribevel.fragments.topics.TopicsViewModelNameProvider;
import com.pribevel.helpers.MigrationHelper;
import com.pribevel.managers.adsManager.AdsManager;
import com.pribevel.network.PribevelApi;
import com.pribevel.network.TimeoutInterceptor;
import com.pribevel.receiver.BootReceiver;
import com.pribevel.receiver.BootReceiverInjector;
import com.pribevel.repository.MarketRepository;
import com.pribevel.service.DailyNotificationService;
import com.pribevel.service.DailyNotificationInjector;
import com.pribevel.service.MigrationDbService;
import com.pribevel.service.MigrationDbInjector;
import com.pribevel.service.ReturnNotificationService;
import com.pribevel.service.ReturnNotificationInjector;
import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataStoreManager;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.ImagesManager;
import com.pribevel.sync.PreferencesManager;
import com.pribevel.sync.PurchaseManager;
import com.pribevel.sync.RemoteConfigManager;
import com.pribevel.sync.SoundManager;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The root of the graph. It owns eighteen cached providers, numbered 0 to 17 in initialize, and
 * hands out builders for the service and retained-activity components. Every nested class below
 * receives this instance and reaches the shared objects through its provider fields, never by
 * building its own copies.
 */
public final class DaggerAppComponent extends ReceiverComponentBase {
  /**
   * Each of the eighteen provider fields holds a SwitchingProvider wrapped in DoubleCheck. The
   * first get() runs the matching provide method and stores the result, and every later call from
   * any thread returns that same object. The field's type parameter, not its name, says which
   * object it yields.
   */
  private Provider<PreferencesManager> dataRepositoryProvider;

  private Provider<AnalyticsTracker> appPrefsProvider;

  private Provider<DeviceHelper> networkClientProvider;

  /**
   * A single CoroutineScope per component, taken from the static CoroutineScopeProvider.
   * SoundManager, AdsManager, ImagesManager, PurchaseManager and RemoteConfigManager all receive
   * it, and MyApplication's applicationScope is set to it, so all of these share one scope.
   */
  private Provider<CoroutineScope> provideCoroutineScopeProvider;

  private Provider<DataStoreManager> billingHelperProvider;

  private Provider<RemoteConfigManager> notificationHelperProvider;

  /**
   * The most widely shared object in the graph. Twenty-eight of the thirty ViewModels take it, and
   * so do most view injectors, three services and most of the other root providers. Building it
   * pulls in PreferencesManager, DataStoreManager, AnalyticsTracker, RemoteConfigManager and
   * DeviceHelper.
   */
  private Provider<DataSyncManager> syncManagerProvider;

  private Provider<SoundManager> settingsRepositoryProvider;

  private Provider<AdsManager> adsManagerProvider;

  /**
   * One database instance per component, built from the Application alone. Services, most
   * ViewModels and PurchaseManager all receive this same object.
   */
  private Provider<PribevelDatabase> providePribevelDatabaseProvider;

  private Provider<PurchaseManager> questionRepositoryProvider;

  private Provider<MigrationHelper> progressRepositoryProvider;

  private Provider<ImagesManager> appRoomHelperProvider;

  /**
   * The logging and timeout interceptors, the OkHttpClient, PribevelApi and MarketRepository form
   * one chain. Only MarketFragmentViewModel reaches the chain, so none of these five objects exist
   * until that ViewModel is first built.
   */
  private Provider<okhttp3.logging.HttpLoggingInterceptor> provideHttpInterceptorProvider;

  private Provider<TimeoutInterceptor> provideThemeRepositoryProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<PribevelApi> provideRemoteConfigProvider;

  private Provider<MarketRepository> marketRepositoryProvider;

  /**
   * Points at this component. It is set at field initialisation, before the constructor body runs,
   * so initialize can pass it to every SwitchingProvider, and the nested builders can carry it
   * down.
   */
  private final DaggerAppComponent appComponent = this;

  /**
   * Supplies the Application for every provide method and ViewModel that needs one. The
   * Application is read from this module each time it is needed rather than cached in a field.
   */
  private final ApplicationContextModule contextModule;

  /**
   * The module is stored before initialize runs because providers read it later, at get() time.
   * initialize itself only creates provider objects, so nothing is built while the constructor
   * runs.
   */
  private DaggerAppComponent(ApplicationContextModule contextModuleParam) {
    this.contextModule = contextModuleParam;
    initialize(contextModuleParam);
  }

  /**
   * The only way to create the component from outside. The constructor is private, and
   * Builder.build() insists on an ApplicationContextModule.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Reached only through SwitchingProvider id 9. The scope, AnalyticsTracker, DataSyncManager,
   * SoundManager and DeviceHelper are fetched in that order, left to right, and each is built
   * first if it has not been yet. No dependency here leads back to AdsManager.
   */
  private AdsManager provideAdsManager() {
    return AdsManagerProvider.provideAdsManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule), provideCoroutineScopeProvider.get(), appPrefsProvider.get(), syncManagerProvider.get(), settingsRepositoryProvider.get(), networkClientProvider.get());
  }

  /**
   * A leaf: it needs only the Application. Many other providers depend on it, so it is usually
   * among the first objects built.
   */
  private AnalyticsTracker provideAppPrefs() {
    return AppRepositoryProvider.provideAppRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule));
  }

  /**
   * A leaf that needs only the Application. DataSyncManager and SplashFragmentViewModel are the
   * only consumers shown here, so it is first built when one of them is.
   */
  private DataStoreManager provideBillingHelper() {
    return BillingRepositoryProvider.provideBillingRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule));
  }

  /**
   * Example of a first call: the arguments evaluate left to right. dataRepositoryProvider.get()
   * builds PreferencesManager, billingHelperProvider builds DataStoreManager, appPrefsProvider
   * builds AnalyticsTracker, and notificationHelperProvider builds RemoteConfigManager, which
   * first builds the scope. networkClientProvider then builds DeviceHelper and finds
   * AnalyticsTracker already cached. One call can therefore create six root objects.
   */
  private DataSyncManager provideAnalyticsHelper() {
    return ConnectivityRepositoryProvider.provideConnectivityRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule), dataRepositoryProvider.get(), billingHelperProvider.get(), appPrefsProvider.get(), notificationHelperProvider.get(), networkClientProvider.get());
  }

  /**
   * ImagesManager sits on top of the database and DataSyncManager. Only MainSharedViewModel,
   * McGameSessionViewModel, SplashFragmentViewModel and TopicsViewModel request it, so it stays
   * unbuilt until one of them is created.
   */
  private ImagesManager provideAppRoomHelper() {
    return LocalDataSourceProvider.provideLocalDataSource(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule), provideCoroutineScopeProvider.get(), providePribevelDatabaseProvider.get(), networkClientProvider.get(), appPrefsProvider.get(), syncManagerProvider.get());
  }

  /**
   * The HTTP client passed in is the cached one from provideOkHttpClientProvider. Every PribevelApi
   * therefore shares a single client and its interceptors.
   */
  private PribevelApi provideRemoteConfig() {
    // Getting the client first builds both interceptors, ids 16 and 17, before DataSyncManager is
    // looked up.
    return RemoteRepositoryProvider.provideRemoteRepository(provideOkHttpClientProvider.get(), syncManagerProvider.get());
  }

  private PribevelDatabase providePribevelDatabase() {
    return PribevelDatabaseProvider.providePribevelDatabase(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule));
  }

  /**
   * Built with new rather than through a provider module. It takes the Application, the cached
   * PribevelApi and DataSyncManager. Getting the api first also builds the OkHttpClient and both
   * interceptors.
   */
  private MarketRepository provideMarketRepository() {
    return new MarketRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule), provideRemoteConfigProvider.get(), syncManagerProvider.get());
  }

  /**
   * PreferencesManager is fetched before DataSyncManager. Both end up cached, because building
   * DataSyncManager would have needed PreferencesManager anyway.
   */
  private MigrationHelper provideProgressRepository() {
    return SettingsRepositoryProvider.provideSettingsRepository(dataRepositoryProvider.get(), syncManagerProvider.get());
  }

  /**
   * The logging interceptor is passed first and the timeout interceptor second. Both come from
   * cached providers, so every client request shares the same two interceptor objects.
   */
  private OkHttpClient provideOkHttpClient() {
    return OkHttpClientProvider.provideOkHttpClient(provideHttpInterceptorProvider.get(), provideThemeRepositoryProvider.get());
  }

  /**
   * Id 0 and a pure leaf: only the Application is needed. It is the first object MyApplication's
   * injection asks for.
   */
  private PreferencesManager provideDataRepository() {
    return PreferencesRepositoryProvider.providePreferencesRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule));
  }

  /**
   * This has the widest fan-in, eight dependencies. The first call to
   * questionRepositoryProvider.get() can therefore trigger creation of AdsManager, PribevelDatabase
   * and most of the other singletons.
   */
  private PurchaseManager provideQuestionRepository() {
    // Example of a first call after only PreferencesManager exists: the scope is built, then
    // AnalyticsTracker. SoundManager is built next and, through DataSyncManager, also creates
    // DataStoreManager, RemoteConfigManager and DeviceHelper. AdsManager is then built from
    // objects already cached, then the database. By the end eleven of the eighteen root objects
    // exist.
    return ViewModelRepositoryProvider.provideViewModelRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule), provideCoroutineScopeProvider.get(), appPrefsProvider.get(), settingsRepositoryProvider.get(), syncManagerProvider.get(), adsManagerProvider.get(), providePribevelDatabaseProvider.get(), networkClientProvider.get());
  }

  private RemoteConfigManager provideNotificationHelper() {
    // Needs only the shared scope. Its first build happens inside DataSyncManager's provider, or
    // directly from SplashFragmentViewModel or MyApplication.
    return ScopedRepositoryProvider.provideScopedRepository(provideCoroutineScopeProvider.get());
  }

  private SoundManager provideSettingsRepository() {
    // SoundManager takes DataSyncManager, so the first SoundManager request also builds the whole
    // DataSyncManager subtree. Views, dialogs and most ViewModels receive this one instance.
    return AdRepositoryProvider.provideAdRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule), provideCoroutineScopeProvider.get(), syncManagerProvider.get());
  }

  private DeviceHelper provideSyncRepository() {
    // DeviceHelper depends only on the Application and AnalyticsTracker. BootReceiver, two
    // services, three ViewModels, AboutFragment and several root providers share it.
    return DialogRepositoryProvider.provideDialogRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule), appPrefsProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationContextModule contextModuleParam) {
    this.dataRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PreferencesManager>(appComponent, 0));
    this.appPrefsProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsTracker>(appComponent, 2));
    this.networkClientProvider = DoubleCheck.provider(new SwitchingProvider<DeviceHelper>(appComponent, 1));
    this.provideCoroutineScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(appComponent, 4));
    this.billingHelperProvider = DoubleCheck.provider(new SwitchingProvider<DataStoreManager>(appComponent, 7));
    this.notificationHelperProvider = DoubleCheck.provider(new SwitchingProvider<RemoteConfigManager>(appComponent, 8));
    this.syncManagerProvider = DoubleCheck.provider(new SwitchingProvider<DataSyncManager>(appComponent, 6));
    this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SoundManager>(appComponent, 5));
    this.adsManagerProvider = DoubleCheck.provider(new SwitchingProvider<AdsManager>(appComponent, 9));
    this.providePribevelDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<PribevelDatabase>(appComponent, 10));
    this.questionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PurchaseManager>(appComponent, 3));
    this.progressRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MigrationHelper>(appComponent, 11));
    this.appRoomHelperProvider = DoubleCheck.provider(new SwitchingProvider<ImagesManager>(appComponent, 12));
    this.provideHttpInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<okhttp3.logging.HttpLoggingInterceptor>(appComponent, 16));
    this.provideThemeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TimeoutInterceptor>(appComponent, 17));
    this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(appComponent, 15));
    this.provideRemoteConfigProvider = DoubleCheck.provider(new SwitchingProvider<PribevelApi>(appComponent, 14));
    this.marketRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MarketRepository>(appComponent, 13));
  }

  /**
   * A BootReceiver only receives DeviceHelper, so on a cold start this builds DeviceHelper and
   * AnalyticsTracker and nothing else.
   */
  private BootReceiver injectBootReceiver(BootReceiver instance) {
    BootReceiverInjector.injectDependency(instance, networkClientProvider.get());
    return instance;
  }

  /**
   * Example on a fresh component: PreferencesManager is built first, then DeviceHelper together
   * with AnalyticsTracker. The PurchaseManager request then builds the scope, SoundManager,
   * DataSyncManager with its dependencies, AdsManager and the database. The six remaining setters
   * all get cached objects. Eleven of eighteen root objects exist afterwards, and the migration
   * helper, images manager and network chain are still unbuilt.
   */
  private MyApplication injectMyApplication(MyApplication instance) {
    MyApplicationFieldInjector.setPreferencesManager(instance, dataRepositoryProvider.get());
    MyApplicationFieldInjector.setUtilsManager(instance, networkClientProvider.get());
    MyApplicationFieldInjector.setPurchaseManager(instance, questionRepositoryProvider.get());
    MyApplicationFieldInjector.setSoundManager(instance, settingsRepositoryProvider.get());
    MyApplicationFieldInjector.setAnalyticsEventsManager(instance, appPrefsProvider.get());
    MyApplicationFieldInjector.setApplicationScope(instance, provideCoroutineScopeProvider.get());
    MyApplicationFieldInjector.setDataStoreManager(instance, billingHelperProvider.get());
    MyApplicationFieldInjector.setDataSyncManager(instance, syncManagerProvider.get());
    MyApplicationFieldInjector.setRemoteConfigManager(instance, notificationHelperProvider.get());
    return instance;
  }

  @Override
  public void inject(MyApplication arg0) {
    injectMyApplication(arg0);
  }

  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder(appComponent);
  }

  @Override
  public void inject(BootReceiver arg0) {
    injectBootReceiver(arg0);
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder(appComponent);
  }

  /**
   * Routes a numeric id to one provide method, which avoids writing a separate provider class per
   * binding. The id fixes the type produced, so the unchecked cast in get() holds only if the
   * field's type parameter matches the case its id selects. Each instance here is wrapped in
   * DoubleCheck, so each provide method runs at most once per component.
   */
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final DaggerAppComponent appComponent;

    private final int id;

    SwitchingProvider(DaggerAppComponent appComponent, int id) {
      this.appComponent = appComponent;
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      // The case numbers must stay equal to the ids passed in initialize. Swapping two would hand
      // out an object of the wrong type, which fails only later with a ClassCastException where it
      // is used.
      switch (id) {
        case 0: // PreferencesManager
        return (T) appComponent.provideDataRepository();

        case 1: // DeviceHelper
        return (T) appComponent.provideSyncRepository();

        case 2: // AnalyticsTracker
        return (T) appComponent.provideAppPrefs();

        case 3: // PurchaseManager
        return (T) appComponent.provideQuestionRepository();

        case 4: // CoroutineScope
        // Unlike the other cases, this calls a static provider with no component arguments.
        // Caching still comes from the DoubleCheck wrapper on provideCoroutineScopeProvider.
        return (T) CoroutineScopeProvider.provideCoroutineScope();

        case 5: // SoundManager
        return (T) appComponent.provideSettingsRepository();

        case 6: // DataSyncManager
        return (T) appComponent.provideAnalyticsHelper();

        case 7: // DataStoreManager
        return (T) appComponent.provideBillingHelper();

        case 8: // RemoteConfigManager
        return (T) appComponent.provideNotificationHelper();

        case 9: // AdsManager
        return (T) appComponent.provideAdsManager();

        case 10: // PribevelDatabase
        return (T) appComponent.providePribevelDatabase();

        case 11: // MigrationHelper
        return (T) appComponent.provideProgressRepository();

        case 12: // ImagesManager
        return (T) appComponent.provideAppRoomHelper();

        case 13: // MarketRepository
        return (T) appComponent.provideMarketRepository();

        case 14: // PribevelApi
        return (T) appComponent.provideRemoteConfig();

        case 15: // OkHttpClient
        return (T) appComponent.provideOkHttpClient();

        case 16: // HttpLoggingInterceptor
        // Static providers with no arguments. Each result is cached by its DoubleCheck wrapper, so
        // the OkHttpClient and any later use share one instance of each interceptor.
        return (T) HttpInterceptorProvider.provideHttpInterceptor();

        case 17: // TimeoutInterceptor
        return (T) ThemeRepositoryProvider.provideThemeRepository();

        // Reached only for an id outside 0 to 17. initialize assigns none, so this fires only if a
        // new provider is registered without a matching case.
        default: throw new AssertionError(id);
      }
    }
  }

  /**
   * Holds no providers of its own. Every member it sets comes from the root component's cached
   * providers, so all three services share the same managers and database.
   */
  private static final class ServiceCImpl extends ServiceComponentBase {
    private final DaggerAppComponent appComponent;

    private ServiceCImpl(DaggerAppComponent appComponent, Service serviceParam) {
      this.appComponent = appComponent;
    }

    /**
     * Five members are set in sequence. Before any other injection, the DataSyncManager request
     * here builds most of its subtree, and the database is built on its own line.
     */
    private DailyNotificationService injectDailyNotificationService(DailyNotificationService instance) {
      DailyNotificationInjector.injectPreferencesManager(instance, appComponent.dataRepositoryProvider.get());
      DailyNotificationInjector.injectDataSyncManager(instance, appComponent.syncManagerProvider.get());
      DailyNotificationInjector.injectDatabase(instance, appComponent.providePribevelDatabaseProvider.get());
      DailyNotificationInjector.injectAnalyticsEventsManager(instance, appComponent.appPrefsProvider.get());
      DailyNotificationInjector.injectUtilsManager(instance, appComponent.networkClientProvider.get());
      return instance;
    }

    /**
     * The only service that receives MigrationHelper. Getting it needs PreferencesManager and
     * DataSyncManager, and the lines above have already cached both.
     */
    private MigrationDbService injectMigrationDbService(MigrationDbService instance) {
      MigrationDbInjector.injectPreferencesManager(instance, appComponent.dataRepositoryProvider.get());
      MigrationDbInjector.injectDatabase(instance, appComponent.providePribevelDatabaseProvider.get());
      MigrationDbInjector.injectMigrationHelper(instance, appComponent.progressRepositoryProvider.get());
      MigrationDbInjector.injectAnalyticsEventsManager(instance, appComponent.appPrefsProvider.get());
      MigrationDbInjector.injectDataSyncManager(instance, appComponent.syncManagerProvider.get());
      return instance;
    }

    /**
     * Needs only AnalyticsTracker and DeviceHelper. On a cold start this builds just those two
     * root objects.
     */
    private ReturnNotificationService injectReturnNotificationService(ReturnNotificationService instance) {
      ReturnNotificationInjector.injectAnalyticsEventsManager(instance, appComponent.appPrefsProvider.get());
      ReturnNotificationInjector.injectUtilsManager(instance, appComponent.networkClientProvider.get());
      return instance;
    }

    @Override
    public void inject(ReturnNotificationService arg0) {
      injectReturnNotificationService(arg0);
    }

    @Override
    public void inject(DailyNotificationService arg0) {
      injectDailyNotificationService(arg0);
    }

    @Override
    public void inject(MigrationDbService arg0) {
      injectMigrationDbService(arg0);
    }
  }

  /**
   * Created once per retained-builder build. It passes itself to every ActivityCBuilder and
   * ViewModelCBuilder it makes, so the activity and ViewModel components built from it share its
   * lifecycle provider.
   */
  private static final class ActivityRetainedCImpl extends FragmentComponentBase {
    private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private final DaggerAppComponent appComponent;

    private ActivityRetainedCImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The lifecycle provider is wrapped in DoubleCheck, so getActivityRetainedLifecycle returns
      // the same object for the life of this component.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(appComponent, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(appComponent, activityRetainedCImpl);
    }

    /**
     * Handles only id 0. The constructor accepts the two parent references but needs neither,
     * because the lifecycle is created without arguments.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final int id;

      SwitchingProvider(DaggerAppComponent appComponent,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Any id other than 0 is a wiring error and fails at once. Only id 0 is registered in
        // initialize.
        if (id != 0) {
          throw new AssertionError(id);
        }
        // ActivityRetainedLifecycle
        return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
      }
    }
  }

  /**
   * A component created per SavedStateHandle by ViewModelCBuilder. Its thirty providers are plain
   * SwitchingProviders without DoubleCheck, so each get() builds a new ViewModel, and keeping one
   * alive is the caller's job. Every dependency except the handle comes from the root's cached
   * providers.
   */
  private static final class ViewModelCImpl extends DialogComponentBase {
    private Provider<QuestionFtdViewModel> questionFtdViewModelProvider;

    private Provider<QuestionMcViewModel> questionMcViewModelProvider;

    private Provider<QuestionViewModel> questionViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<SplashFragmentViewModel> splashFragmentViewModelProvider;

    private Provider<StatisticsViewModel> statisticsViewModelProvider;

    private Provider<TopicsViewModel> topicsViewModelProvider;

    private Provider<WelcomeDialogViewModel> welcomeDialogViewModelProvider;

    private Provider<AboutFragmentViewModel> aboutFragmentViewModelProvider;

    private Provider<AllQuestionsViewModel> allQuestionsViewModelProvider;

    private Provider<BaseActivitySharedViewModel> baseActivitySharedViewModelProvider;

    private Provider<BaseActivityViewModel> baseActivityViewModelProvider;

    private Provider<BaseFragmentViewModel> baseFragmentViewModelProvider;

    private Provider<ChangeDbTypeDialogFragmentViewModel> changeDbTypeDialogFragmentViewModelProvider;

    private Provider<ChooseDbTypeFragmentViewModel> chooseDbTypeFragmentViewModelProvider;

    private Provider<ChooseHintDialogViewModel> chooseHintDialogViewModelProvider;

    private Provider<EventDialogViewModel> eventDialogViewModelProvider;

    private Provider<LevelMcFinishDialogViewModel> levelMcFinishDialogViewModelProvider;

    private Provider<LevelMcRetryDialogViewModel> levelMcRetryDialogViewModelProvider;

    private Provider<LevelsMcViewModel> levelsMcViewModelProvider;

    private Provider<LevelsViewModel> levelsViewModelProvider;

    private Provider<LuckyWheelDialogViewModel> luckyWheelDialogViewModelProvider;

    private Provider<LuckyWheelViewModel> luckyWheelViewModelProvider;

    private Provider<MainActivityViewModel> mainActivityViewModelProvider;

    private Provider<MainFragmentViewModel> mainFragmentViewModelProvider;

    private Provider<MainSharedViewModel> mainSharedViewModelProvider;

    private Provider<MarketFragmentViewModel> marketFragmentViewModelProvider;

    private Provider<McGameSessionViewModel> mcGameSessionViewModelProvider;

    private Provider<QuestionFtdFailViewModel> questionFtdFailViewModelProvider;

    private Provider<QuestionFtdFinishViewModel> questionFtdFinishViewModelProvider;

    private final ViewModelCImpl viewModelCImpl = this;

    private final DaggerAppComponent appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The handle from the builder. Every ViewModel built by this component that takes a handle
     * receives this same one, including AllQuestions, Levels, LevelsMc, McGameSession,
     * MainActivity and the question ViewModels.
     */
    private final SavedStateHandle savedStateHandle;

    private ViewModelCImpl(DaggerAppComponent appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;

      initialize(savedStateHandleParam);
    }

    /**
     * The Application, the database, DataSyncManager, AnalyticsTracker and SoundManager come from
     * the root, and the handle is this component's own. The constructor's parameter order must
     * match this list exactly.
     */
    private AllQuestionsViewModel allQuestionsViewModel() {
      return new AllQuestionsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule), appComponent.providePribevelDatabaseProvider.get(), appComponent.syncManagerProvider.get(), appComponent.appPrefsProvider.get(), appComponent.settingsRepositoryProvider.get(), savedStateHandle);
    }

    private BaseActivitySharedViewModel baseActivitySharedViewModel() {
      return new BaseActivitySharedViewModel(appComponent.syncManagerProvider.get());
    }

    private BaseActivityViewModel baseActivityViewModel() {
      return new BaseActivityViewModel(appComponent.syncManagerProvider.get(), appComponent.settingsRepositoryProvider.get());
    }

    private BaseFragmentViewModel baseFragmentViewModel() {
      return new BaseFragmentViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule), appComponent.syncManagerProvider.get());
    }

    private ChangeDbTypeDialogFragmentViewModel changeDbTypeDialogFragmentViewModel() {
      return new ChangeDbTypeDialogFragmentViewModel(appComponent.syncManagerProvider.get(), appComponent.providePribevelDatabaseProvider.get());
    }

    private ChooseDbTypeFragmentViewModel chooseDbTypeFragmentViewModel() {
      return new ChooseDbTypeFragmentViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule), appComponent.syncManagerProvider.get(), appComponent.providePribevelDatabaseProvider.get());
    }

    /**
     * The only ViewModel here that needs nothing but the Application. Building it creates no root
     * objects.
     */
    private ChooseHintDialogViewModel chooseHintDialogViewModel() {
      return new ChooseHintDialogViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule));
    }

    /**
     * One of the two ViewModels without DataSyncManager, though AdsManager's provider builds
     * DataSyncManager anyway on a cold graph.
     */
    private EventDialogViewModel eventDialogViewModel() {
      return new EventDialogViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule), appComponent.adsManagerProvider.get(), appComponent.settingsRepositoryProvider.get());
    }

    /**
     * Unlike the root's initialize, no DoubleCheck wrapping is used here, so the providers are
     * stateless factories. Ids 0 to 29 must line up with the cases of the nested
     * SwitchingProvider, and the map in getHiltViewModelMap pairs each provider with its
     * class-name key.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      this.aboutFragmentViewModelProvider = new SwitchingProvider<AboutFragmentViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 0);
      this.allQuestionsViewModelProvider = new SwitchingProvider<AllQuestionsViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 1);
      this.baseActivitySharedViewModelProvider = new SwitchingProvider<BaseActivitySharedViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 2);
      this.baseActivityViewModelProvider = new SwitchingProvider<BaseActivityViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 3);
      this.baseFragmentViewModelProvider = new SwitchingProvider<BaseFragmentViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 4);
      this.changeDbTypeDialogFragmentViewModelProvider = new SwitchingProvider<ChangeDbTypeDialogFragmentViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 5);
      this.chooseDbTypeFragmentViewModelProvider = new SwitchingProvider<ChooseDbTypeFragmentViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 6);
      this.chooseHintDialogViewModelProvider = new SwitchingProvider<ChooseHintDialogViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 7);
      this.eventDialogViewModelProvider = new SwitchingProvider<EventDialogViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 8);
      this.levelMcFinishDialogViewModelProvider = new SwitchingProvider<LevelMcFinishDialogViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 9);
      this.levelMcRetryDialogViewModelProvider = new SwitchingProvider<LevelMcRetryDialogViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 10);
      this.levelsMcViewModelProvider = new SwitchingProvider<LevelsMcViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 11);
      this.levelsViewModelProvider = new SwitchingProvider<LevelsViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 12);
      this.luckyWheelDialogViewModelProvider = new SwitchingProvider<LuckyWheelDialogViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 13);
      this.luckyWheelViewModelProvider = new SwitchingProvider<LuckyWheelViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 14);
      this.mainActivityViewModelProvider = new SwitchingProvider<MainActivityViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 15);
      this.mainFragmentViewModelProvider = new SwitchingProvider<MainFragmentViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 16);
      this.mainSharedViewModelProvider = new SwitchingProvider<MainSharedViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 17);
      this.marketFragmentViewModelProvider = new SwitchingProvider<MarketFragmentViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 18);
      this.mcGameSessionViewModelProvider = new SwitchingProvider<McGameSessionViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 19);
      this.questionFtdFailViewModelProvider = new SwitchingProvider<QuestionFtdFailViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 20);
      this.questionFtdFinishViewModelProvider = new SwitchingProvider<QuestionFtdFinishViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 21);
      this.questionFtdViewModelProvider = new SwitchingProvider<QuestionFtdViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 22);
      this.questionMcViewModelProvider = new SwitchingProvider<QuestionMcViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 23);
      this.questionViewModelProvider = new SwitchingProvider<QuestionViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 24);
      this.settingsViewModelProvider = new SwitchingProvider<SettingsViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 25);
      this.splashFragmentViewModelProvider = new SwitchingProvider<SplashFragmentViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 26);
      this.statisticsViewModelProvider = new SwitchingProvider<StatisticsViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 27);
      this.topicsViewModelProvider = new SwitchingProvider<TopicsViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 28);
      this.welcomeDialogViewModelProvider = new SwitchingProvider<WelcomeDialogViewModel>(appComponent, activityRetainedCImpl, viewModelCImpl, 29);
    }

    /**
     * SoundManager is set through the injector only after the object exists, so
     * LuckyWheelViewModel's constructor cannot use it.
     */
    private LuckyWheelViewModel injectLuckyWheelViewModel(LuckyWheelViewModel instance) {
      LuckyWheelViewModelInjector.setDependency(instance, appComponent.settingsRepositoryProvider.get());
      return instance;
    }

    /**
     * Sets AnalyticsTracker after construction, the same two-step pattern used for
     * LuckyWheelViewModel.
     */
    private SettingsViewModel injectSettingsViewModel(SettingsViewModel instance) {
      SettingsViewModelMembersInjector.setDataSource(instance, appComponent.appPrefsProvider.get());
      return instance;
    }

    private LevelMcFinishDialogViewModel levelMcFinishDialogViewModel() {
      return new LevelMcFinishDialogViewModel(appComponent.syncManagerProvider.get(), appComponent.providePribevelDatabaseProvider.get());
    }

    private LevelMcRetryDialogViewModel levelMcRetryDialogViewModel() {
      return new LevelMcRetryDialogViewModel(appComponent.syncManagerProvider.get(), appComponent.appPrefsProvider.get(), appComponent.providePribevelDatabaseProvider.get());
    }

    private LevelsMcViewModel levelsMcViewModel() {
      return new LevelsMcViewModel(appComponent.syncManagerProvider.get(), appComponent.appPrefsProvider.get(), appComponent.settingsRepositoryProvider.get(), appComponent.providePribevelDatabaseProvider.get(), savedStateHandle);
    }

    private LevelsViewModel levelsViewModel() {
      return new LevelsViewModel(appComponent.providePribevelDatabaseProvider.get(), savedStateHandle, appComponent.syncManagerProvider.get(), appComponent.settingsRepositoryProvider.get(), appComponent.appPrefsProvider.get());
    }

    private LuckyWheelDialogViewModel luckyWheelDialogViewModel() {
      return new LuckyWheelDialogViewModel(appComponent.settingsRepositoryProvider.get(), appComponent.syncManagerProvider.get());
    }

    /**
     * Built in two steps: the static create call receives DataSyncManager and AnalyticsTracker,
     * then the injector adds SoundManager. The returned object already has all three.
     */
    private LuckyWheelViewModel luckyWheelViewModel() {
      return injectLuckyWheelViewModel(LuckyWheelViewModelProvider.create(appComponent.syncManagerProvider.get(), appComponent.appPrefsProvider.get()));
    }

    /**
     * Seven arguments, mixing cached root objects with this component's handle. AdsManager is
     * requested only after SoundManager, so on a cold graph SoundManager and DataSyncManager
     * already exist when AdsManager is built.
     */
    private MainActivityViewModel mainActivityViewModel() {
      return new MainActivityViewModel(appComponent.syncManagerProvider.get(), appComponent.settingsRepositoryProvider.get(), savedStateHandle, appComponent.adsManagerProvider.get(), appComponent.networkClientProvider.get(), appComponent.appPrefsProvider.get(), appComponent.providePribevelDatabaseProvider.get());
    }

    private MainFragmentViewModel mainFragmentViewModel() {
      // The only ViewModel besides SplashFragmentViewModel that takes MigrationHelper. Getting it
      // here can build PreferencesManager and DataSyncManager if nothing else has.
      return new MainFragmentViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule), appComponent.progressRepositoryProvider.get(), appComponent.syncManagerProvider.get(), appComponent.appPrefsProvider.get(), appComponent.settingsRepositoryProvider.get(), appComponent.providePribevelDatabaseProvider.get());
    }

    private MainSharedViewModel mainSharedViewModel() {
      return new MainSharedViewModel(appComponent.appPrefsProvider.get(), appComponent.syncManagerProvider.get(), appComponent.providePribevelDatabaseProvider.get(), appComponent.appRoomHelperProvider.get());
    }

    private MarketFragmentViewModel marketFragmentViewModel() {
      // The only path to marketRepositoryProvider. The first MarketFragmentViewModel therefore
      // builds MarketRepository, PribevelApi, the OkHttpClient and both interceptors, in addition
      // to whatever root objects are still missing.
      return new MarketFragmentViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule), appComponent.marketRepositoryProvider.get(), appComponent.syncManagerProvider.get(), appComponent.appPrefsProvider.get(), appComponent.adsManagerProvider.get(), appComponent.settingsRepositoryProvider.get(), appComponent.providePribevelDatabaseProvider.get());
    }

    private AboutFragmentViewModel aboutFragmentViewModel() {
      return new AboutFragmentViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule), appComponent.syncManagerProvider.get(), appComponent.networkClientProvider.get());
    }

    private McGameSessionViewModel mcGameSessionViewModel() {
      return new McGameSessionViewModel(appComponent.syncManagerProvider.get(), appComponent.appPrefsProvider.get(), appComponent.appRoomHelperProvider.get(), savedStateHandle, appComponent.providePribevelDatabaseProvider.get());
    }

    private QuestionFtdFailViewModel questionFtdFailViewModel() {
      return new QuestionFtdFailViewModel(savedStateHandle, appComponent.appPrefsProvider.get(), appComponent.syncManagerProvider.get(), appComponent.settingsRepositoryProvider.get(), appComponent.providePribevelDatabaseProvider.get());
    }

    private QuestionFtdFinishViewModel questionFtdFinishViewModel() {
      return new QuestionFtdFinishViewModel(appComponent.providePribevelDatabaseProvider.get(), savedStateHandle, appComponent.appPrefsProvider.get(), appComponent.settingsRepositoryProvider.get(), appComponent.syncManagerProvider.get());
    }

    private QuestionFtdViewModel questionFtdViewModel() {
      return new QuestionFtdViewModel(appComponent.syncManagerProvider.get(), appComponent.appPrefsProvider.get(), appComponent.settingsRepositoryProvider.get(), appComponent.providePribevelDatabaseProvider.get(), savedStateHandle);
    }

    private QuestionMcViewModel questionMcViewModel() {
      return new QuestionMcViewModel(appComponent.appPrefsProvider.get(), appComponent.syncManagerProvider.get(), appComponent.settingsRepositoryProvider.get(), appComponent.providePribevelDatabaseProvider.get(), savedStateHandle);
    }

    private QuestionViewModel questionViewModel() {
      return new QuestionViewModel(appComponent.appPrefsProvider.get(), appComponent.syncManagerProvider.get(), appComponent.settingsRepositoryProvider.get(), appComponent.providePribevelDatabaseProvider.get(), savedStateHandle);
    }

    private SettingsViewModel settingsViewModel() {
      // SettingsViewModelFactory builds the object from DataSyncManager and the database, then
      // injectSettingsViewModel sets AnalyticsTracker before the ViewModel is returned.
      return injectSettingsViewModel(SettingsViewModelFactory.provideViewModel(appComponent.syncManagerProvider.get(), appComponent.providePribevelDatabaseProvider.get()));
    }

    private SplashFragmentViewModel splashFragmentViewModel() {
      // Takes ten root objects. Through them, ids 0, 1, 2, 4 to 12 are all built, which is twelve
      // of eighteen. Only PurchaseManager and the five objects of the network chain can still be
      // missing afterwards.
      return new SplashFragmentViewModel(appComponent.providePribevelDatabaseProvider.get(), appComponent.networkClientProvider.get(), appComponent.dataRepositoryProvider.get(), appComponent.syncManagerProvider.get(), appComponent.notificationHelperProvider.get(), appComponent.billingHelperProvider.get(), appComponent.adsManagerProvider.get(), appComponent.progressRepositoryProvider.get(), appComponent.appPrefsProvider.get(), appComponent.appRoomHelperProvider.get());
    }

    private StatisticsViewModel statisticsViewModel() {
      return new StatisticsViewModel(appComponent.syncManagerProvider.get(), appComponent.providePribevelDatabaseProvider.get());
    }

    private TopicsViewModel topicsViewModel() {
      return new TopicsViewModel(appComponent.providePribevelDatabaseProvider.get(), appComponent.appPrefsProvider.get(), appComponent.syncManagerProvider.get(), appComponent.settingsRepositoryProvider.get(), appComponent.appRoomHelperProvider.get());
    }

    private WelcomeDialogViewModel welcomeDialogViewModel() {
      return new WelcomeDialogViewModel(appComponent.settingsRepositoryProvider.get(), appComponent.syncManagerProvider.get());
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Builds a new thirty-entry map on every call, keyed by fully qualified class names written
      // as literals. The raw Provider casts widen each typed provider to Provider<ViewModel>,
      // which works because every value built is a ViewModel. ImmutableMap's build() throws
      // IllegalArgumentException if two keys repeat, so a duplicated name fails when the map is
      // first requested.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(30).put("com.pribevel.fragments.settings.AboutFragmentViewModel", ((Provider) aboutFragmentViewModelProvider)).put("com.pribevel.fragments.questions.AllQuestionsViewModel", ((Provider) allQuestionsViewModelProvider)).put("com.pribevel.activities.BaseActivitySharedViewModel", ((Provider) baseActivitySharedViewModelProvider)).put("com.pribevel.activities.BaseActivityViewModel", ((Provider) baseActivityViewModelProvider)).put("com.pribevel.fragments.BaseFragmentViewModel", ((Provider) baseFragmentViewModelProvider)).put("com.pribevel.dialogs.dbType.ChangeDbTypeDialogFragmentViewModel", ((Provider) changeDbTypeDialogFragmentViewModelProvider)).put("com.pribevel.fragments.ChooseDbTypeFragmentViewModel", ((Provider) chooseDbTypeFragmentViewModelProvider)).put("com.pribevel.fragments.questions.ChooseHintDialogViewModel", ((Provider) chooseHintDialogViewModelProvider)).put("com.pribevel.dialogs.eventDialog.EventDialogViewModel", ((Provider) eventDialogViewModelProvider)).put("com.pribevel.fragments.levels.LevelMcFinishDialogViewModel", ((Provider) levelMcFinishDialogViewModelProvider)).put("com.pribevel.fragments.levels.LevelMcRetryDialogViewModel", ((Provider) levelMcRetryDialogViewModelProvider)).put("com.pribevel.fragments.levels.LevelsMcViewModel", ((Provider) levelsMcViewModelProvider)).put("com.pribevel.fragments.levels.LevelsViewModel", ((Provider) levelsViewModelProvider)).put("com.pribevel.dialogs.LuckyWheelDialogViewModel", ((Provider) luckyWheelDialogViewModelProvider)).put("com.pribevel.fragments.LuckyWheelViewModel", ((Provider) luckyWheelViewModelProvider)).put("com.pribevel.activities.MainActivityViewModel", ((Provider) mainActivityViewModelProvider)).put("com.pribevel.fragments.main.MainFragmentViewModel", ((Provider) mainFragmentViewModelProvider)).put("com.pribevel.activities.MainSharedViewModel", ((Provider) mainSharedViewModelProvider)).put("com.pribevel.fragments.market.MarketFragmentViewModel", ((Provider) marketFragmentViewModelProvider)).put("com.pribevel.fragments.levels.McGameSessionViewModel", ((Provider) mcGameSessionViewModelProvider)).put("com.pribevel.fragments.questions.QuestionFtdFailViewModel", ((Provider) questionFtdFailViewModelProvider)).put("com.pribevel.fragments.questions.QuestionFtdFinishViewModel", ((Provider) questionFtdFinishViewModelProvider)).put("com.pribevel.fragments.questions.QuestionFtdViewModel", ((Provider) questionFtdViewModelProvider)).put("com.pribevel.fragments.questions.QuestionMcViewModel", ((Provider) questionMcViewModelProvider)).put("com.pribevel.fragments.questions.QuestionViewModel", ((Provider) questionViewModelProvider)).put("com.pribevel.fragments.settings.SettingsViewModel", ((Provider) settingsViewModelProvider)).put("com.pribevel.fragments.SplashFragmentViewModel", ((Provider) splashFragmentViewModelProvider)).put("com.pribevel.fragments.settings.StatisticsViewModel", ((Provider) statisticsViewModelProvider)).put("com.pribevel.fragments.topics.TopicsViewModel", ((Provider) topicsViewModelProvider)).put("com.pribevel.dialogs.WelcomeDialogViewModel", ((Provider) welcomeDialogViewModelProvider)).build();
    }

    /**
     * Keeps only the ViewModelCImpl reference, because every case calls one of its factory
     * methods. Ids 0 to 29 are assigned in initialize in the same order as the cases here.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(DaggerAppComponent appComponent,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case builds a new instance. A ViewModel needing a new dependency means changing its
        // factory method only, not this switch.
        switch (id) {
          case 0: // com.pribevel.fragments.settings.AboutFragmentViewModel
          return (T) viewModelCImpl.aboutFragmentViewModel();

          case 1: // com.pribevel.fragments.questions.AllQuestionsViewModel
          return (T) viewModelCImpl.allQuestionsViewModel();

          case 2: // com.pribevel.activities.BaseActivitySharedViewModel
          return (T) viewModelCImpl.baseActivitySharedViewModel();

          case 3: // com.pribevel.activities.BaseActivityViewModel
          return (T) viewModelCImpl.baseActivityViewModel();

          case 4: // com.pribevel.fragments.BaseFragmentViewModel
          return (T) viewModelCImpl.baseFragmentViewModel();

          case 5: // com.pribevel.dialogs.dbType.ChangeDbTypeDialogFragmentViewModel
          return (T) viewModelCImpl.changeDbTypeDialogFragmentViewModel();

          case 6: // com.pribevel.fragments.ChooseDbTypeFragmentViewModel
          return (T) viewModelCImpl.chooseDbTypeFragmentViewModel();

          case 7: // com.pribevel.fragments.questions.ChooseHintDialogViewModel
          return (T) viewModelCImpl.chooseHintDialogViewModel();

          case 8: // com.pribevel.dialogs.eventDialog.EventDialogViewModel
          return (T) viewModelCImpl.eventDialogViewModel();

          case 9: // com.pribevel.fragments.levels.LevelMcFinishDialogViewModel
          return (T) viewModelCImpl.levelMcFinishDialogViewModel();

          case 10: // com.pribevel.fragments.levels.LevelMcRetryDialogViewModel
          return (T) viewModelCImpl.levelMcRetryDialogViewModel();

          case 11: // com.pribevel.fragments.levels.LevelsMcViewModel
          return (T) viewModelCImpl.levelsMcViewModel();

          case 12: // com.pribevel.fragments.levels.LevelsViewModel
          return (T) viewModelCImpl.levelsViewModel();

          case 13: // com.pribevel.dialogs.LuckyWheelDialogViewModel
          return (T) viewModelCImpl.luckyWheelDialogViewModel();

          case 14: // com.pribevel.fragments.LuckyWheelViewModel
          return (T) viewModelCImpl.luckyWheelViewModel();

          case 15: // com.pribevel.activities.MainActivityViewModel
          return (T) viewModelCImpl.mainActivityViewModel();

          case 16: // com.pribevel.fragments.main.MainFragmentViewModel
          return (T) viewModelCImpl.mainFragmentViewModel();

          case 17: // com.pribevel.activities.MainSharedViewModel
          return (T) viewModelCImpl.mainSharedViewModel();

          case 18: // com.pribevel.fragments.market.MarketFragmentViewModel
          return (T) viewModelCImpl.marketFragmentViewModel();

          case 19: // com.pribevel.fragments.levels.McGameSessionViewModel
          return (T) viewModelCImpl.mcGameSessionViewModel();

          case 20: // com.pribevel.fragments.questions.QuestionFtdFailViewModel
          return (T) viewModelCImpl.questionFtdFailViewModel();

          case 21: // com.pribevel.fragments.questions.QuestionFtdFinishViewModel
          return (T) viewModelCImpl.questionFtdFinishViewModel();

          case 22: // com.pribevel.fragments.questions.QuestionFtdViewModel
          return (T) viewModelCImpl.questionFtdViewModel();

          case 23: // com.pribevel.fragments.questions.QuestionMcViewModel
          return (T) viewModelCImpl.questionMcViewModel();

          case 24: // com.pribevel.fragments.questions.QuestionViewModel
          return (T) viewModelCImpl.questionViewModel();

          case 25: // com.pribevel.fragments.settings.SettingsViewModel
          return (T) viewModelCImpl.settingsViewModel();

          case 26: // com.pribevel.fragments.SplashFragmentViewModel
          return (T) viewModelCImpl.splashFragmentViewModel();

          case 27: // com.pribevel.fragments.settings.StatisticsViewModel
          return (T) viewModelCImpl.statisticsViewModel();

          case 28: // com.pribevel.fragments.topics.TopicsViewModel
          return (T) viewModelCImpl.topicsViewModel();

          case 29: // com.pribevel.dialogs.WelcomeDialogViewModel
          return (T) viewModelCImpl.welcomeDialogViewModel();

          // Reached only if an id has no case. initialize assigns just 0 to 29.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * One per activity build, tied to the retained component it was built from. It serves
   * MainActivity's members, view and fragment builders, and the ViewModel factory.
   */
  private static final class ActivityCImpl extends ActivityComponentBase {
    private final ActivityCImpl activityCImpl = this;

    private final DaggerAppComponent appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl(DaggerAppComponent appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      // PurchaseManager is fetched first. On a cold graph its construction already builds
      // AdsManager, so the second line returns the cached AdsManager.
      MainActivityInjector.setPurchaseManager(instance, appComponent.questionRepositoryProvider.get());
      MainActivityInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      return instance;
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call builds a new factory from the Application, the key set and a fresh
      // ViewModelCBuilder tied to this activity's retained component. ViewModels created through
      // it share root singletons but get their own ViewModelCImpl and handle.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule), getViewModelKeys(), new ViewModelCBuilder(appComponent, activityRetainedCImpl));
    }

    @Override
    public void inject(MainActivity arg0) {
      injectMainActivity(arg0);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(appComponent, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(appComponent, activityRetainedCImpl, activityCImpl);
    }

    public Set<String> getViewModelKeys() {
      // Thirty names, each taken from a static method on a separate class. ImmutableSet.of drops
      // duplicates without error, so two methods returning the same name would leave fewer than
      // thirty entries. Adding a ViewModel means adding its name here and a keyed provider to the
      // map.
      return ImmutableSet.<String>of(AboutViewModelKeyProvider.provide(), AllQuestionsViewModelLookup.getViewModelKey(), BaseActivitySharedViewModelProvider.getClassName(), BaseActivityViewModelProvider.getClassName(), BaseFragmentViewModelKey.provideViewModelKey(), ChangeDbTypeViewModelKey.provideViewModelKey(), ChooseDbTypeFragmentViewModelKey.provideViewModelKey(), ChooseHintDialogViewModelLookup.getViewModelKey(), EventDialogViewModelKey.provideViewModelKey(), LevelMcFinishDialogViewModelNameProvider.getViewModelClassName(), LevelMcRetryDialogViewModelNameProvider.getViewModelClassName(), LevelsMcViewModelNameProvider.getViewModelClassName(), LevelsViewModelNameProvider.getViewModelClassName(), LuckyWheelDialogViewModelNameProvider.provideLuckyWheelViewModelName(), LuckyWheelViewModelKey.provideViewModelKey(), HiltViewModelClassNameProvider.getClassName(), MainFragmentViewModelLookup.getViewModelKey(), MainActivityViewModelClassNameProvider.getClassName(), MarketFragmentViewModelLookup.getViewModelKey(), McGameSessionViewModelNameProvider.getViewModelClassName(), QuestionFtdFailViewModelLookup.getViewModelKey(), QuestionFtdFinishViewModelLookup.getViewModelKey(), QuestionFtdViewModelLookup.getViewModelKey(), QuestionMcViewModelLookup.getViewModelKey(), QuestionViewModelLookup.getViewModelKey(), SettingsViewModelKeyProvider.provide(), SplashFragmentViewModelKey.provideViewModelKey(), StatisticsViewModelKeyProvider.provide(), TopicsViewModelNameProvider.resolveClassName(), WelcomeDialogViewModelNameProvider.provideWelcomeViewModelName());
    }
  }

  /**
   * Sets members on custom views. Each view receives SoundManager, DataSyncManager or both from
   * the root, so views inside one app share those instances with the ViewModels.
   */
  private static final class ViewCImpl extends CustomViewComponentBase {
    private final DaggerAppComponent appComponent;

    private ViewCImpl(DaggerAppComponent appComponent, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.appComponent = appComponent;
    }

    /**
     * The block provider is SoundManager and the keyboard listener is DataSyncManager. The first
     * line builds DataSyncManager as a side effect on a cold graph.
     */
    private BlocksKeyboardLayout injectBlocksKeyboardLayout(BlocksKeyboardLayout instance) {
      BlocksKeyboardMembersInjector.setBlockProvider(instance, appComponent.settingsRepositoryProvider.get());
      BlocksKeyboardMembersInjector.setKeyboardListener(instance, appComponent.syncManagerProvider.get());
      return instance;
    }

    private FtdLayout injectFtdLayout(FtdLayout instance) {
      FtdLayoutFields.setHelper(instance, appComponent.settingsRepositoryProvider.get());
      FtdLayoutFields.setListener(instance, appComponent.syncManagerProvider.get());
      return instance;
    }

    private HelpsFtdLayout injectHelpsFtdLayout(HelpsFtdLayout instance) {
      HelpsFtdLayoutFields.setListener(instance, appComponent.syncManagerProvider.get());
      return instance;
    }

    private HelpsLayout injectHelpsLayout(HelpsLayout instance) {
      HelpsLayoutFields.setListener(instance, appComponent.syncManagerProvider.get());
      return instance;
    }

    /**
     * Despite its name, this method sets TapsCanvasView's helper and listener, just as injectView
     * does for TapsView.
     */
    private TapsCanvasView injectLayout(TapsCanvasView instance) {
      TapsCanvasViewFields.setHelper(instance, appComponent.settingsRepositoryProvider.get());
      TapsCanvasViewFields.setListener(instance, appComponent.syncManagerProvider.get());
      return instance;
    }

    private QuestionImageLayout injectQuestionImageLayout(QuestionImageLayout instance) {
      // QuestionImageLayout's preferences member receives DataSyncManager, not PreferencesManager.
      QuestionImageLayoutFields.setPreferences(instance, appComponent.syncManagerProvider.get());
      return instance;
    }

    private SolvedBtnsLayout injectSolvedBtnsLayout(SolvedBtnsLayout instance) {
      SolvedBtnsLayoutFields.setHelper(instance, appComponent.settingsRepositoryProvider.get());
      return instance;
    }

    private TapsView injectView(TapsView instance) {
      TapsViewFields.setHelper(instance, appComponent.settingsRepositoryProvider.get());
      TapsViewFields.setListener(instance, appComponent.syncManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(HelpsLayout arg0) {
      injectHelpsLayout(arg0);
    }

    @Override
    public void inject(QuestionImageLayout arg0) {
      injectQuestionImageLayout(arg0);
    }

    @Override
    public void inject(FtdLayout arg0) {
      injectFtdLayout(arg0);
    }

    @Override
    public void inject(HelpsFtdLayout arg0) {
      injectHelpsFtdLayout(arg0);
    }

    @Override
    public void inject(TapsView arg0) {
      injectView(arg0);
    }

    @Override
    public void inject(TapsCanvasView arg0) {
      injectLayout(arg0);
    }

    @Override
    public void inject(SolvedBtnsLayout arg0) {
      injectSolvedBtnsLayout(arg0);
    }

    @Override
    public void inject(BlocksKeyboardLayout arg0) {
      injectBlocksKeyboardLayout(arg0);
    }
  }

  /**
   * Sets fragment members. Most fragments go through BaseFragmentInjector, which receives
   * AdsManager and then PurchaseManager. Dialog fragments each use their own injector with a
   * smaller set, and four dialog types receive nothing.
   */
  private static final class FragmentCImpl extends DialogFragmentComponentBase {
    private final FragmentCImpl fragmentCImpl = this;

    private final DaggerAppComponent appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private FragmentCImpl(DaggerAppComponent appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    private AboutFragment injectAboutFragment(AboutFragment instance) {
      // AdsManager is fetched before PurchaseManager, so on a cold graph the PurchaseManager build
      // finds AdsManager cached. AboutFragment also receives DeviceHelper.
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      AboutFragmentMembersInjector.setDependencies(instance, appComponent.networkClientProvider.get());
      return instance;
    }

    private AlertDialogFragment injectAlertDialogFragment(AlertDialogFragment instance) {
      // Alert dialogs need only SoundManager, which on a cold graph also builds DataSyncManager
      // and its dependencies.
      AlertDialogFragmentMembersInjector.injectRepository(instance, appComponent.settingsRepositoryProvider.get());
      return instance;
    }

    private AllQuestionsFragment injectAllQuestionsFragment(AllQuestionsFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private ChangeDbTypeDialogFragment injectChangeDbTypeDialogFragment(
        ChangeDbTypeDialogFragment instance) {
      ChangeDbTypeAdsManagerInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      return instance;
    }

    private ChooseDbTypeFragment injectChooseDbTypeFragment(ChooseDbTypeFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private EventDialogFragment injectEventDialogFragment(EventDialogFragment instance) {
      EventDialogAdsManagerInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      return instance;
    }

    private LevelMcFinishDialogFragment injectLevelMcFinishDialogFragment(
        LevelMcFinishDialogFragment instance) {
      LevelMcFinishDialogFieldInjector.injectAdsManager(instance, appComponent.adsManagerProvider.get());
      return instance;
    }

    private LevelMcRetryDialogFragment injectLevelMcRetryDialogFragment(
        LevelMcRetryDialogFragment instance) {
      // PurchaseManager comes first here, so on a cold graph AdsManager is built inside it and the
      // next line gets the cached one.
      LevelMcRetryDialogFieldInjector.injectPurchaseManager(instance, appComponent.questionRepositoryProvider.get());
      LevelMcRetryDialogFieldInjector.injectAdsManager(instance, appComponent.adsManagerProvider.get());
      return instance;
    }

    private LevelsFragment injectLevelsFragment(LevelsFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private LevelsMcFragment injectLevelsMcFragment(LevelsMcFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private LuckyWheelFragment injectLuckyWheelFragment(LuckyWheelFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private MainFragment injectMainFragment(MainFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private MarketFragment injectMarketFragment(MarketFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private QuestionFragment injectQuestionFragment(QuestionFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private QuestionFtdFailFragment injectQuestionFtdFailFragment(QuestionFtdFailFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private QuestionFtdFinishFragment injectQuestionFtdFinishFragment(
        QuestionFtdFinishFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private QuestionFtdFragment injectQuestionFtdFragment(QuestionFtdFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private QuestionMcFragment injectQuestionMcFragment(QuestionMcFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      // The base pair plus SoundManager. PurchaseManager's construction has already cached
      // SoundManager, so the last line builds nothing new.
      SettingsFragmentMembersInjector.setDependencies(instance, appComponent.settingsRepositoryProvider.get());
      return instance;
    }

    private SplashFragment injectSplashFragment(SplashFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private StatisticsFragment injectStatisticsFragment(StatisticsFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    private TopicsFragment injectTopicsFragment(TopicsFragment instance) {
      BaseFragmentInjector.setAdsManager(instance, appComponent.adsManagerProvider.get());
      BaseFragmentInjector.setSettings(instance, appComponent.questionRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(ChangeDbTypeDialogFragment arg0) {
      injectChangeDbTypeDialogFragment(arg0);
    }

    @Override
    public void inject(TopicsFragment arg0) {
      injectTopicsFragment(arg0);
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse their activity's factory path, so fragment ViewModels use the same key set
      // and the same retained component as the activity's. Each call still makes a new factory and
      // ViewModelCBuilder.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void inject(QuestionFtdFinishFragment arg0) {
      injectQuestionFtdFinishFragment(arg0);
    }

    @Override
    public void inject(LevelsFragment arg0) {
      injectLevelsFragment(arg0);
    }

    @Override
    public void inject(QuestionMcFragment arg0) {
      injectQuestionMcFragment(arg0);
    }

    @Override
    public void inject(AboutFragment arg0) {
      injectAboutFragment(arg0);
    }

    @Override
    public void inject(LevelsMcFragment arg0) {
      injectLevelsMcFragment(arg0);
    }

    @Override
    public void inject(ChooseDbTypeFragment arg0) {
      injectChooseDbTypeFragment(arg0);
    }

    @Override
    public void inject(AlertDialogFragment arg0) {
      injectAlertDialogFragment(arg0);
    }

    @Override
    public void inject(MarketFragment arg0) {
      injectMarketFragment(arg0);
    }

    @Override
    public void inject(QuestionFtdFragment arg0) {
      injectQuestionFtdFragment(arg0);
    }

    @Override
    public void inject(AllQuestionsFragment arg0) {
      injectAllQuestionsFragment(arg0);
    }

    @Override
    public void inject(LuckyWheelFragment arg0) {
      injectLuckyWheelFragment(arg0);
    }

    @Override
    public void inject(LevelMcRetryDialogFragment arg0) {
      injectLevelMcRetryDialogFragment(arg0);
    }

    @Override
    public void inject(StatisticsFragment arg0) {
      injectStatisticsFragment(arg0);
    }

    @Override
    public void inject(QuestionFtdFailFragment arg0) {
      injectQuestionFtdFailFragment(arg0);
    }

    @Override
    public void inject(QuestionFragment arg0) {
      injectQuestionFragment(arg0);
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // The returned builder carries all four parent references. The component it builds holds
      // none of them.
      return new ViewWithFragmentCBuilder(appComponent, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public void inject(EventDialogFragment arg0) {
      injectEventDialogFragment(arg0);
    }

    @Override
    public void inject(SplashFragment arg0) {
      injectSplashFragment(arg0);
    }

    @Override
    public void inject(MainFragment arg0) {
      injectMainFragment(arg0);
    }

    @Override
    public void inject(SettingsFragment arg0) {
      injectSettingsFragment(arg0);
    }

    @Override
    public void inject(LevelMcFinishDialogFragment arg0) {
      injectLevelMcFinishDialogFragment(arg0);
    }

    @Override
    public void inject(WelcomeDialogFragment arg0) {
    }

    @Override
    public void inject(LoadingDialogFragment arg0) {
    }

    @Override
    public void inject(ChooseHintDialogFragment arg0) {
    }

    @Override
    public void inject(LuckyWheelDialogFragment arg0) {
    }
  }

  /**
   * This component has no bindings and keeps none of its arguments. It exists only so that the
   * builder can return a view-with-fragment component.
   */
  private static final class ViewWithFragmentCImpl extends ViewModelComponentBase {
    private ViewWithFragmentCImpl(DaggerAppComponent appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
    }
  }

  /**
   * Collects the one required Service. service() rejects null at once with a NullPointerException,
   * and build() throws IllegalStateException if service() was never called. Calling service()
   * twice keeps the later value.
   */
  private static final class ServiceCBuilder implements ServiceComponentBuilder {
    private Service service;

    private final DaggerAppComponent appComponent;

    private ServiceCBuilder(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponentBase build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(appComponent, service);
    }
  }

  /**
   * Requires a SavedStateHandle before build(). Each build() creates a new ViewModelCImpl, so
   * handles are never shared across builds.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private SavedStateHandle savedStateHandle;

    private final DaggerAppComponent appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ViewModelCBuilder(DaggerAppComponent appComponent,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Null is refused here rather than later inside a ViewModel constructor.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public DialogComponentBase build() {
      // Fails with IllegalStateException when no handle was given, before any ViewModel is
      // created.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(appComponent, activityRetainedCImpl, savedStateHandle);
    }
  }

  /**
   * Needs a View before build(). The view component it creates reads only the root providers, so
   * views in different activities get the same SoundManager and DataSyncManager.
   */
  private static final class ViewCBuilder implements ViewComponentBuilder {
    private View view;

    private final DaggerAppComponent appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private ViewCBuilder(DaggerAppComponent appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public CustomViewComponentBase build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(appComponent, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Follows the same rules as ViewCBuilder, but also carries the fragment component.
   */
  private static final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder {
    private View view;

    private final DaggerAppComponent appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private ViewWithFragmentCBuilder(DaggerAppComponent appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewModelComponentBase build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(appComponent, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Requires a Fragment before build(). Each build() makes a fresh FragmentCImpl linked to the
   * given activity and retained components.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private Fragment fragment;

    private final DaggerAppComponent appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private FragmentCBuilder(DaggerAppComponent appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public DialogFragmentComponentBase build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(appComponent, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Requires an Activity before build(). The resulting ActivityCImpl keeps the retained component
   * so its ViewModel factory can pass it on.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private Activity activity;

    private final DaggerAppComponent appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCBuilder(DaggerAppComponent appComponent,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(appComponent, activityRetainedCImpl, activity);
    }
  }

  /**
   * Takes no arguments, so build() cannot fail. Every call makes a new retained component with its
   * own lifecycle.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final DaggerAppComponent appComponent;

    private ActivityRetainedCBuilder(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FragmentComponentBase build() {
      return new ActivityRetainedCImpl(appComponent);
    }
  }

  /**
   * The only way to create the root. The single ApplicationContextModule it takes supplies the
   * Application for the whole graph.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Null is refused here with a NullPointerException. A later call replaces the stored module.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public ReceiverComponentBase build() {
      // Throws IllegalStateException if applicationContextModule() was never called. build() never
      // creates a component without its Application source.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerAppComponent(applicationContextModule);
    }
  }
}
