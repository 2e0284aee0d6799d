package com.pribevel.app;

import com.pribevel.customViews.FtdLayoutInjector;
import com.pribevel.customViews.HelpsFtdLayoutInjector;
import com.pribevel.customViews.HelpsLayoutInjector;
import com.pribevel.customViews.QuestionImageLayoutInjector;
import com.pribevel.customViews.SolvedBtnsLayoutInjector;
import com.pribevel.customViews.TapsViewInjector;
import com.pribevel.customViews.TapsCanvasViewInjector;

import dagger.hilt.internal.GeneratedComponent;

/**
 * View-level component: gathers the injectors of the custom views.
 */
public abstract class CustomViewComponentBase implements
        FtdLayoutInjector,
        HelpsFtdLayoutInjector,
        HelpsLayoutInjector,
        TapsCanvasViewInjector,
        QuestionImageLayoutInjector,
        SolvedBtnsLayoutInjector,
        TapsViewInjector,
        dagger.hilt.android.components.ViewComponent,
        com.pribevel.customViews.blocksKeyboard.BlocksKeyboardEntryPoint,
        GeneratedComponent {
}
