/*
 * Game-end callbacks; JumpWell restarts the board only from again().
 */
package com.quarania.fingerttest.fragments.jumpwell;

public interface IcallBackForWin {
    public void win();
    public void dogFall();
    public void again();
}
