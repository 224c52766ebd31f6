/*
 * Lists the four boolean feature-flag queries, so callers can depend on this interface rather than
 * on one implementation.
 */
package co.belvirex.commondomain.featureflags

interface FeatureFlagRepositoryInterface {
    fun isMultiPageSearchEnabled(): Boolean
    fun isCartV2DevEnabled(): Boolean
    fun isQaBottomNavEnabled(): Boolean
    fun isAlgoliaNewSearchEnabled(): Boolean
}
