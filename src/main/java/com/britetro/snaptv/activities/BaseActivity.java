/*
 * Common AppCompatActivity parent for the app's screens; it adds no behaviour of its own.
 */
package com.britetro.snaptv.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
