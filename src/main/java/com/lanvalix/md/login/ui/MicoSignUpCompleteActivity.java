/*
 * Declares an activity that adds nothing to AppCompatActivity's own behaviour.
 */
package com.lanvalix.md.login.ui;

import androidx.appcompat.app.AppCompatActivity;

public class MicoSignUpCompleteActivity extends AppCompatActivity {
}
