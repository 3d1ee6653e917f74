/*
 * Runs on the request's handler to deliver a RequestTask outcome: a null result sends message
 * 4096, and anything else calls the request's callback.
 */
package com.veldania.appbible.async;

final class ResultPoster implements Runnable {
	final RequestTask task;
	private final Object result;

	ResultPoster(RequestTask task, Object result) {
		this.task = task;
		this.result = result;
	}

	@Override
    final public void run() {
		if(this.result==null){
			// 无结果时发送失败消息
			task.request.handler.obtainMessage(4096).sendToTarget();
		}else{
			task.request.callback.onResult(task.request);
		}
	}
}
