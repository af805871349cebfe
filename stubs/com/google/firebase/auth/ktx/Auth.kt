// Stand-in for com.google.firebase.auth.ktx (Firebase Auth KTX; SDK not served here): `Firebase.auth`.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
