/*
 * Declares an activity that adds nothing to AppCompatActivity's own behaviour.
 */
package com.game.ui.loginforsaudi;

import androidx.appcompat.app.AppCompatActivity;

public class LoginTopIdActivity extends AppCompatActivity {
}
