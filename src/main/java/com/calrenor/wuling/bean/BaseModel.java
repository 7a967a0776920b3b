/*
 * Empty base that makes its subclasses, such as the liveness, message and report beans,
 * serializable.
 */
package com.calrenor.wuling.bean;

import java.io.Serializable;

public class BaseModel implements Serializable {

}
