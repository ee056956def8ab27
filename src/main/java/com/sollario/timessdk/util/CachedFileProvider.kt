/*
 * Serves files from the app's cache directory as read-only descriptors for content URIs whose
 * authority is the package name and whose path is one segment. onCreate registers that pattern,
 * and openFile resolves the segment against the cache directory.
 */
package com.sollario.timessdk.util

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor

import java.io.File
import java.io.FileNotFoundException

/**
 * Allows uris to map to files in the cache directory.
 */
open class CachedFileProvider: ContentProvider() {
	protected open var uriMatcher: UriMatcher? = null

	override fun onCreate(): Boolean {
		uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
		uriMatcher?.let {
			it.addURI(context?.packageName, "*", 1)
		}
		return true
	}

	override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {

		return when (uriMatcher?.match(uri)) {
			1 -> {
				val cacheDir = File(context?.cacheDir.toString())
				val file = File(cacheDir, uri.lastPathSegment.toString())
				// A decoded segment such as ../x resolves outside the cache directory and is
				// rejected here; the separator suffix also rejects the cache directory itself.
				if (!file.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
					throw FileNotFoundException(uri.toString())
				}
				// The requested mode is ignored, so files are always opened read-only.
				ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
			}
			else -> super.openFile(uri, mode)
		}
	}

	/**
	 * Only file access is served; these data methods change nothing and return no rows or types.
	 */
	override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
		return 0
	}

	override fun getType(uri: Uri): String? {
		return null
	}

	override fun insert(uri: Uri, values: ContentValues?): Uri? {
		return null
	}

	override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
		return null
	}

	override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
		return 0
	}
}
