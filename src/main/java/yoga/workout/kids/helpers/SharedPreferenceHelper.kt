/*
 * Wraps one private SharedPreferences file with typed getters and setters that Base64-encode every
 * key, and for strings the value too, so stored entries do not show their plain text. Every public
 * method reopens the file by name, and writes go through apply, so they reach memory at once and
 * disk later. getString decodes the value on the way out. The byte-array pair is the exception: it
 * uses raw keys and stores the array's text form. Missing keys read as 0, 0L, false, the Constants
 * sentinel, or null for bytes.
 */
package yoga.workout.kids.helpers

import android.content.Context
import android.content.SharedPreferences
import java.util.Arrays
import org.apache.commons.codec.binary.Base64

class SharedPreferenceHelper(private val context: Context) {
    companion object {
        /**
         * Every entry lives under this file name, so changing it leaves all earlier data
         * unreadable by this class.
         */
        private const val PREFS_NAME = "ls52OSnpwFj2d7JSD56lvcni2"
    }

    fun clearAll() {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        // Removes every entry in the file, including the raw-keyed byte entries.
        editor.clear()
        editor.apply()
    }

    fun setInt(key: String, value: Int) {
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        // The key is encoded first: setInt("a", 1) stores under "YQ==", and getInt must encode the
        // key the same way to find it.
        editor.putInt(encrypt(key), value)
        editor.apply()
    }

    fun getInt(key: String): Int {
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing key gives 0, which cannot be told apart from a stored 0; use the overload
        // below when 0 is a real value.
        return sp.getInt(encrypt(key), 0)
    }

    fun getInt(key: String, default: Int): Int {
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sp.getInt(encrypt(key), default)
    }

    fun setLong(key: String, value: Long) {
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putLong(encrypt(key), value)
        editor.apply()
    }

    fun getLong(key: String): Long {
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sp.getLong(encrypt(key), 0L)
    }

    fun setString(key: String, value: String) {
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        // Both parts are encoded: key "a" with value "hi" is stored as "YQ==" -> "aGk=".
        editor.putString(encrypt(key), encrypt(value))
        editor.apply()
    }

    fun getString(key: String): String? {
        val noValue = Constants.sharedPreferencesNoValue
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing key yields the sentinel string itself rather than null, so callers compare
        // against Constants.sharedPreferencesNoValue.
        var value: String? = sp.getString(encrypt(key), noValue)
        if (!value.equals(noValue)) {
            // Reads the entry again and decodes it, turning "aGk=" back into "hi".
            value = decrypt(sp.getString(encrypt(key), noValue).toString())
        }
        return value
    }

    fun setBoolean(key: String, value: Boolean) {
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putBoolean(encrypt(key), value)
        editor.apply()
    }

    fun getBoolean(key: String): Boolean {
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sp.getBoolean(encrypt(key), false)
    }

    fun setByte(key: String?, value: ByteArray?) {
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        // The key is used as given, without encoding, so getByte must receive the same raw key;
        // [1, 2, 3] is saved as the text "[1, 2, 3]".
        editor.putString(key, Arrays.toString(value))
        editor.apply()
    }

    fun getByte(key: String?): ByteArray? {
        val noValue = Constants.sharedPreferencesNoValue
        val sp: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val value: String? = sp.getString(key, noValue)
        if (!value.equals(noValue)) {
            // Stored as "[1, 2, 3]"; strip the brackets and parse each element
            val content = value!!.substring(1, value.length - 1)
            // An empty array was saved as "[]", which leaves nothing between the brackets.
            if (content.isEmpty()) {
                return ByteArray(0)
            }
            // Splits on the exact ", " separator that Arrays.toString writes; each piece parses as
            // a signed byte, so "-1" becomes -1.
            val stringList: Array<String> = content.split(", ").toTypedArray()
            val array = ByteArray(stringList.size)
            for (i in stringList.indices) {
                array[i] = stringList[i].toByte()
            }
            return array
        }
        // Reached only when the key has no entry.
        return null
    }

    private fun encrypt(value: String): String {
        // Base64 over the UTF-8 bytes; decrypt is its exact inverse.
        return String(Base64.encodeBase64(value.toByteArray()))
    }

    private fun decrypt(value: String): String {
        return String(Base64.decodeBase64(value.toByteArray()))
    }
}
