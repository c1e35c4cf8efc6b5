/*
 * Declares an application-level Glide module that overrides none of its defaults.
 */
package com.norrelio.glide

import com.bumptech.glide.module.AppGlideModule

class MyAppGlideModule : AppGlideModule()
