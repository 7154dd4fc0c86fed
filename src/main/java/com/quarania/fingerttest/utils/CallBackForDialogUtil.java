package com.quarania.fingerttest.utils;

/**
 * Answers of the DialogUtil input dialogs: closed, a typed text, or the chosen mode (and a second
 * value for the dialogs that ask two).
 */
public interface CallBackForDialogUtil {
    void close();

    void input(String content);

    void inputModel(int model);

    void inputModel(int model, int model2);
}
