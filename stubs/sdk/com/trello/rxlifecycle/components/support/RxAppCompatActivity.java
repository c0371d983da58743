package com.trello.rxlifecycle.components.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for RxLifecycle's RxAppCompatActivity (the published library is built on the old
 * support library, which cannot be linked with AndroidX): an AppCompatActivity that rx requests
 * are made from.
 */
public class RxAppCompatActivity extends AppCompatActivity {
}
