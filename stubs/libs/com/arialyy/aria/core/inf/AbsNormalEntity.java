// Stand-in for Aria's old core API (not served by any registry here): a single-file task.
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity extends AbsEntity {
}
