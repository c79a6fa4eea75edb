/*
 * A closed set of three outcomes: a package name, none, or unknown. A when over them needs no else
 * branch.
 */
package gamepackage

/** Whether a game names the Android package it installs as. */
sealed class PackageResult

class PackageNameResult(private val packageName: String) : PackageResult() {
    fun packageName(): String = packageName
}

object NoPackageResult : PackageResult()

object UnknownPackageResult : PackageResult()
