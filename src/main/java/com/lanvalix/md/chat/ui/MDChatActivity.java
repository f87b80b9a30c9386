/*
 * Declares an activity that adds nothing to AppCompatActivity's own behaviour.
 */
package com.lanvalix.md.chat.ui;

import androidx.appcompat.app.AppCompatActivity;

public class MDChatActivity extends AppCompatActivity {
}
