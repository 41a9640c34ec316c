/*
 * Emits one boolean telling whether GDPR applies, or an error.
 */
package com.obrinex.gdpr.request;

import io.reactivex.Single;

public interface GDPRRequest {

	Single<Boolean> isGDPRApplied();

}
