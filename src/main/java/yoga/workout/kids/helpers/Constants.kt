/*
 * Compile-time constants kept in an interface's companion object and read as Constants.name: a
 * missing-value sentinel, store and policy URLs, splash timings, a database name, asset file
 * names, preference key names and a default rest time.
 */
package yoga.workout.kids.helpers

interface Constants {
    companion object {
        /**
         * SharedPreferenceHelper.getString and getByte pass this as the default and compare
         * against it to detect a missing key.
         */
        const val sharedPreferencesNoValue = "NON_EXISTING_KEY"

        /**
         * Ends with "id=", so a package id must be appended to make a full store link.
         */
        const val googlePlayBaseUrl = "https://play.google.com/store/apps/details?id="
        const val privacyPolicyUrl = "https://privacy.example/policy/"

        const val splash_fade_in_in_mills = 700
        const val splash_time_in_mills = 1000

        const val kids_fitness_database = "kids_fitness_database"
        const val animal_kingdom_json = "animal_kingdom.json"
        const val exercises_json = "exercises.json"
        const val faq_json = "faqs.json"

        /**
         * These are plain names; SharedPreferenceHelper Base64-encodes them before typed reads and
         * writes, so stored entries never show them directly.
         */
        const val sharedPreferenceIsFirstOpen = "isIntroductionDialogShown"
        const val sharedPreferenceUserSatisfiedDialogShown = "user_satisfied_dialog_shown"
        const val sharedPreferenceDoNotShowRateApp = "do_not_show_rate_app"
        const val sharedPreferenceUserSatisfied = "user_satisfied"
        const val sharedPreferenceRestTimeBetweenExercises = "restTimeBetweenExercises"
        const val sharedPreferenceIsMusicMuted = "isMusicMute"
        const val sharedPreferenceIsSoundMuted = "isSoundMute"
        const val sharedPreferenceIsNotificationOn = "isNotificationOn"
        const val sharedPreferenceIsAdFree = "is_ad_free"
        const val sharedPreferenceTrainingCounter = "training_counter"
        const val sharedPreferenceNotificationHour = "notification_hour"
        const val sharedPreferenceNotificationMinute = "notification_minute"
        const val sharedPreferenceIsCustomNotificationOn = "isCustomNotificationOn"

        const val DefaultRestTime = 10
    }
}
