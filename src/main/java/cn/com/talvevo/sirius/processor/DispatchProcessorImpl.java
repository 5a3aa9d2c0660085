/*
 * Supplies DispatchProcessor with its delegate processors by looking each one up by bean name in
 * the Spring BeanFactory it is given. Spring calls setBeanFactory during bean initialisation,
 * which must happen before any getter runs, since every getter dereferences the stored factory.
 * Lookups happen on every call, so whether a request gets a shared or a fresh processor follows
 * each bean's scope in the Spring configuration.
 */
package cn.com.talvevo.sirius.processor;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * 服务请求处理控制器类
 * 其具体的服务请求由相应的处理类进行代理
 *
 */

public class DispatchProcessorImpl extends DispatchProcessor implements BeanFactoryAware {

	private BeanFactory beanFactory;

	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory = beanFactory;
	}

	/**
	 * getBean throws a BeansException if no bean has this name, and the cast fails with
	 * ClassCastException if the bean is of another type.
	 */
	public DigestProcessor getDigestProcessor() {
		return (DigestProcessor) beanFactory.getBean("digestProcessor");
	}

	public DoEnvelopProcessor getDoEnvelopProcessor() {
		return (DoEnvelopProcessor) beanFactory.getBean("doEnvelopProcessor");
	}

	public VerifyEnvelopProcessor getVerifyEnvelopProcessor() {
		return (VerifyEnvelopProcessor) beanFactory
				.getBean("verifyEnvelopProcessor");
	}

	public DoSignEnvelopProcessor getDoSignEnvelopProcessor() {
		return (DoSignEnvelopProcessor) beanFactory
				.getBean("doSignEnvelopProcessor");
	}

	public VerifySignEnvelopProcessor getVerifySignEnvelopProcessor() {
		return (VerifySignEnvelopProcessor) beanFactory
				.getBean("verifySignEnvelopProcessor");
	}

	/**
	 * The sign and verify beans use the ds prefix, while the other bean names match their getter.
	 */
	public SignProcessor getSignProcessor() {
		return (SignProcessor) beanFactory.getBean("dsSignProcessor");
	}

	public VerifyProcessor getVerifyProcessor() {
		return (VerifyProcessor) beanFactory.getBean("dsVerifyProcessor");
	}

	public TSASignProcessor getTsaSignProcessor() {
		return (TSASignProcessor) beanFactory.getBean("tsaSignProcessor");
	}

	public TSAVerifyProcessor getTsaVerifyProcessor() {
		return (TSAVerifyProcessor) beanFactory.getBean("tsaVerifyProcessor");
	}

	public TSARetrieveProcessor getTsaRetrieveProcessor() {
		return (TSARetrieveProcessor) beanFactory
				.getBean("tsaRetrieveProcessor");
	}

	public SymmetricalDecryptProcessor getSymmetricalDecryptProcessor() {
		return (SymmetricalDecryptProcessor) beanFactory
				.getBean("symmetricalDecryptProcessor");
	}

	public SymmetricalEncryptProcessor getSymmetricalEncryptProcessor() {
		return (SymmetricalEncryptProcessor) beanFactory
				.getBean("symmetricalEncryptProcessor");
	}

}
