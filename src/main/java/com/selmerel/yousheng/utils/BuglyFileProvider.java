/*
 * Adds nothing to FileProvider; all behaviour is inherited from the support library.
 */
package com.selmerel.yousheng.utils;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
