/*
 * Turns a string resource id into its text; GetLaunchPopUpUseCase reads its pop-up title through
 * it.
 */
package co.belvirex.app.utils.repositories.resourcerepository

import androidx.annotation.StringRes

interface ResourceRepositoryInterface {
    fun getString(@StringRes resId: Int): String
}
