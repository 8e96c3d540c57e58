/*
 * Heuristic checks for rooted devices and emulators, built from Build properties and the presence
 * of known files. checkRooting and checkEmulatorFiles probe paths through fileExists, while
 * isEmulator only compares Build strings. Each check returns true at the first hit; WelmeTo sends
 * the results as the isRooted and isEmulator flags of its config.
 */
package kr.welmeto.sdk.core.common.util

import android.os.Build
import java.io.File

/**
 * Device checks run before the offer wall opens: rooted devices and emulators are refused.
 */
object DeviceUtil {

    /** Usual install paths of the su binary and of the Superuser app. */
    private val SU_PATHS = arrayOf(
        "/system/app/Superuser.apk",
        "/sbin/su",
        "/system/bin/su",
        "/system/xbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/su/bin/su",
    )

    /** Files that only the Android emulator (QEMU) has. */
    private val EMULATOR_FILES = arrayOf(
        "/dev/socket/qemud",
        "/dev/qemu_pipe",
        "/system/lib/libc_malloc_debug_qemu.so",
        "/sys/qemu_trace",
        "/system/bin/qemu-props",
    )

    /**
     * True when the build is signed with test keys or an su binary is found in one of the usual
     * paths.
     */
    fun checkRooting(): Boolean {
        // A null Build.TAGS counts as no test keys.
        val testKeys = Build.TAGS?.contains("test-keys") == true
        // Short-circuits: with test keys, no file is probed.
        return testKeys || SU_PATHS.any { fileExists(it) }
    }

    /**
     * True when the Build values carry the markers of an emulator image (Android Studio's
     * emulator, Genymotion and the like).
     */
    fun isEmulator(): Boolean {
        // orEmpty turns a null Build field into an empty string, which matches none of the tests
        // below.
        val fingerprint = Build.FINGERPRINT.orEmpty()
        val model = Build.MODEL.orEmpty()
        val manufacturer = Build.MANUFACTURER.orEmpty()
        val brand = Build.BRAND.orEmpty()
        val device = Build.DEVICE.orEmpty()
        val hardware = Build.HARDWARE.orEmpty()
        val product = Build.PRODUCT.orEmpty()

        // Any single marker is enough, but brand and device count only together. The tests are
        // case-sensitive, so a model containing "emulator" in lower case does not hit the
        // "Emulator" test.
        return fingerprint.startsWith("generic") ||
                fingerprint.startsWith("unknown") ||
                fingerprint.contains("emulator") ||
                model.contains("google_sdk") ||
                model.contains("Emulator") ||
                model.contains("Android SDK built for x86") ||
                model.startsWith("sdk_gphone") ||
                manufacturer.contains("Genymotion") ||
                (brand.startsWith("generic") && device.startsWith("generic")) ||
                hardware.contains("goldfish") ||
                hardware.contains("ranchu") ||
                hardware.contains("vbox86") ||
                product == "sdk" ||
                product == "google_sdk" ||
                product.startsWith("sdk_") ||
                product.contains("sdk_gphone") ||
                product.contains("emulator") ||
                product.contains("simulator") ||
                product.contains("vbox86p")
    }

    /** True when one of the known emulator files exists. */
    fun checkEmulatorFiles(): Boolean = EMULATOR_FILES.any { fileExists(it) }

    /**
     * A path the process may not inspect counts as absent instead of failing the whole check.
     */
    private fun fileExists(path: String): Boolean = try {
        File(path).exists()
    } catch (e: SecurityException) {
        false
    }
}
