/*
 * Declares an activity that adds nothing to AppCompatActivity's own behaviour.
 */
package com.lanvalix.md.image.browser.ui;

import androidx.appcompat.app.AppCompatActivity;

public class MDImageBrowserChatActivity extends AppCompatActivity {
}
