// Stand-in for the crash-reporting library's type d, which y.java names and no registry here
// serves. It holds nothing: nothing in this app calls it.
package com.crashlytics.android.e;

interface d {
}
