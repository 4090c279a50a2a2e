// Stand-in for Firebase's DatabaseReference (not served here): the type alone. The app has no
// Firebase and hands null wherever one is asked for.
package com.google.firebase.database

/**
 * This stub has no members, unlike Firebase's DatabaseReference, which has child and setValue.
 */
class DatabaseReference private constructor()
