// Stand-in for com.google.firebase.ktx.Firebase (Firebase KTX entry point; SDK not served here).
// Only a receiver for extension properties such as com.google.firebase.auth.ktx.auth.
package com.google.firebase.ktx

object Firebase
