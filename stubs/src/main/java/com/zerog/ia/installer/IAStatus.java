// Stand-in for the installer host (not its code): the result of an action; keeps the last message
// with its code and the remedial text.
package com.zerog.ia.installer;

public class IAStatus {
    public final InstallPiece piece;
    public int code;
    public String message, remedialText;

    public IAStatus(InstallPiece piece, int code) {
        this.piece = piece;
        this.code = code;
    }

    public void a(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public void setRemedialText(String text) {
        remedialText = text;
    }
}
