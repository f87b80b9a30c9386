/*
 * Declares a serializable message type with no fields or methods of its own.
 */
package com.lanvalix.model.vo.newmsg;

import java.io.Serializable;

public class MsgEntity implements Serializable {
}
