/*
 * A WorkManager worker that does no work: doWork returns Result.success() from its try body and
 * again from its catch branch, so every run reports success.
 */
package com.valsavel.android.Workers;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ResetarAcaoPromocionalWorker extends Worker {
    public ResetarAcaoPromocionalWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    @Override public Result doWork() {
        try {
            return Result.success();
        }
        catch (Exception ex) {
            return Result.success();
        }
    }
}
