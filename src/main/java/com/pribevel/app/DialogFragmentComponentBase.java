package com.pribevel.app;

import com.pribevel.dialogs.LoadingDialogInjector;
import com.pribevel.dialogs.LuckyWheelDialogInjector;
import com.pribevel.dialogs.WelcomeDialogInjector;
import com.pribevel.fragments.LuckyWheelFragmentInjector;
import com.pribevel.fragments.questions.QuestionFtdFailInjector;
import com.pribevel.fragments.questions.QuestionFtdFinishInjector;
import com.pribevel.fragments.questions.QuestionFtdInjector;
import com.pribevel.fragments.questions.QuestionMcInjector;
import com.pribevel.fragments.questions.QuestionFragmentInjector;
import com.pribevel.fragments.settings.StatisticsFragmentInjector;
import com.pribevel.fragments.SplashFragmentInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Fragment-level component: gathers the injectors of the dialogs and fragments.
 */
public abstract class DialogFragmentComponentBase implements
        com.pribevel.dialogs.AlertDialogInjector,
        LoadingDialogInjector,
        LuckyWheelDialogInjector,
        WelcomeDialogInjector,
        com.pribevel.dialogs.dbType.ChangeDbTypeInjector,
        com.pribevel.dialogs.eventDialog.EventDialogInjector,
        com.pribevel.fragments.ChooseDbTypeFragmentInjector,
        LuckyWheelFragmentInjector,
        SplashFragmentInjector,
        com.pribevel.fragments.levels.LevelMcFinishDialogInjector,
        com.pribevel.fragments.levels.LevelMcRetryDialogInjector,
        com.pribevel.fragments.levels.LevelsFragmentInjector,
        com.pribevel.fragments.levels.LevelsMcFragmentInjector,
        com.pribevel.fragments.main.MainFragmentInjector,
        com.pribevel.fragments.market.MarketFragmentInjector,
        com.pribevel.fragments.questions.AllQuestionsInjector,
        com.pribevel.fragments.questions.ChooseHintDialogInjector,
        QuestionFragmentInjector,
        QuestionFtdFailInjector,
        QuestionFtdFinishInjector,
        QuestionFtdInjector,
        QuestionMcInjector,
        com.pribevel.fragments.settings.AboutFragmentInjector,
        com.pribevel.fragments.settings.SettingsFragmentInjector,
        StatisticsFragmentInjector,
        com.pribevel.fragments.topics.TopicsFragmentComponent,
        dagger.hilt.android.components.FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
