/*
 * Extends BaseBean with one PersonalDataBean payload, held in data and exposed through a getter
 * and setter.
 */
package com.solrazo.yimei.data;

public class PersonalBean extends BaseBean {

	private PersonalDataBean data;

	public PersonalDataBean getData() {
		return data;
	}

	public void setData(PersonalDataBean data) {
		this.data = data;
	}

}
