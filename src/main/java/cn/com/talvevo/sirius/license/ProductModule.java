package cn.com.talvevo.sirius.license;

/**
 * The licensed parts of the service.
 */
public enum ProductModule {
	/** digital signatures */
	DSIGN,
	/** envelopes and signed envelopes */
	ENVELOP,
	/** time stamps */
	TSA;
}
