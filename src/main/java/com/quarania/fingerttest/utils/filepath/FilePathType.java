/*
 * Enum with one constant, superFace, matching FilePathUtil's emotion-face subfolder name.
 */
package com.quarania.fingerttest.utils.filepath;

public enum FilePathType {
    superFace
}
