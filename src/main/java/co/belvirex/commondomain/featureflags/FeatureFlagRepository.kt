/*
 * Answers feature-flag queries from the global BelvirexConfiguration; a missing app, a missing
 * access or a null flag each yields false through orFalse.
 */
package co.belvirex.commondomain.featureflags

import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orFalse

object FeatureFlagRepository: FeatureFlagRepositoryInterface {

    override fun isMultiPageSearchEnabled(): Boolean {
        return BelvirexConfiguration.app?.access?.multiPageSearchFlag.orFalse()
    }

    override fun isCartV2DevEnabled(): Boolean {
        return BelvirexConfiguration.app?.access?.isCartV2DevEnabled.orFalse()
    }

    override fun isQaBottomNavEnabled(): Boolean {
        return BelvirexConfiguration.app?.access?.isQaBottomNavEnabled.orFalse()
    }

    /**
     * This flag is fixed at false and reads no configuration, so no server value can turn it on.
     */
    override fun isAlgoliaNewSearchEnabled(): Boolean {
        return false
    }
}
