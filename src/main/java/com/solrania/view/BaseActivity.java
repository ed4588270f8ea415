package com.solrania.view;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that names the layout it shows.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The layout resource of the activity.
     */
    public abstract int getLayoutId();
}
