/*
 * Drives a download-manager list: each DownloadInfo row shows a title, thumbnail and percent
 * progress, and its button and long-press act according to the row's status. getView records the
 * progress bar, percent text and button of every freshly inflated row in three lists that outside
 * code reads through the getters, and it tags each bar with its row position. A row is deleted
 * either by DeleteListener, for waiting or running downloads, or by a confirm dialog on a
 * downloaded row. Both paths remove the same index from data and downloaders, then call
 * notifyDataSetChanged so the remaining rows rebind with their new positions. The data and
 * downloader lists are the caller's own objects.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.polyv.DownloadInfo;
import com.valroria.dlinsurance.pj.AppCts;
import com.valroria.dlinsurance.ui.activity.DownloadManagerActivity;
import com.valroria.dlinsurance.ui.activity.FullVideoActivity;
import com.valroria.dlinsurance.ui.service.DBService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.widgets.errorcontent.EmptyLayout;
import pack.hx.widgets.materialdialog.MaterialDialog;

public class DownloadListAdapter extends BaseAdapter
{

	private LinkedList<DownloadInfo> data;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the most recently bound row. The listeners capture downloadInfo and
	 * position as finals, so they do not depend on this field.
	 */
	private ViewHolder holder;
	/**
	 * barList, percentList and buttonsList each grow by one per inflated view, in inflation order,
	 * and are not trimmed here, so their indexes follow inflation order rather than row position.
	 */
	private LinkedList<ProgressBar> barList;
	private LinkedList<TextView> percentList;
	private LinkedList<Button> buttonsList;

	/**
	 * One false is appended per inflated view; DeleteListener removes the entry at its row
	 * position when there is one.
	 */
	private LinkedList<Boolean> flags;

	/**
	 * Deletes the stored record of a removed download in both delete paths.
	 */
	private DBService dbService;

	/**
	 * Kept in step with data: each delete path removes the same position from both lists.
	 */
	private ArrayList<PolyvDownloader> downloaders;
	private Context mCtx;
	private ListView listView;

	private DownloadManagerActivity.DownloadStack<DownloadInfo> downloadStack;

	private void initDownloader(
			ArrayList<PolyvDownloader> downloaders)
	{
		for (int i = 0; i < data.size(); i++)
		{
			downloaders.add(downloaders.get(i));
		}
	}

	/**
	 * Stores the caller's data list, downloader list and the list view used for the empty state;
	 * downloadStack stays null with this constructor.
	 */
	public DownloadListAdapter(Context context,
			LinkedList<DownloadInfo> data,
			ArrayList<PolyvDownloader> downloaderArrayList,ListView dataLV)
	{
		this.mCtx=context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		barList = new LinkedList<>();
		percentList = new LinkedList<>();
		buttonsList = new LinkedList<>();
		
		dbService = new DBService(context);
		downloaders = downloaderArrayList;
		listView = dataLV;
		initDownloader(downloaders);
		flags=new LinkedList<>();
	}

	/**
	 * Does the same set-up as the other constructor and also keeps the download stack.
	 */
	public DownloadListAdapter(Context context,
			LinkedList<DownloadInfo> data,
			ArrayList<PolyvDownloader> downloaderArrayList,ListView dataLV, DownloadManagerActivity.DownloadStack<DownloadInfo> downloadStack)
	{
		this.mCtx=context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		barList = new LinkedList<>();
		percentList = new LinkedList<>();
		buttonsList = new LinkedList<>();

		flags=new LinkedList<>();
		dbService = new DBService(context);
		downloaders = downloaderArrayList;
		listView = dataLV;
		this.downloadStack = downloadStack;
		initDownloader(downloaders);
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * A recycled view reuses its tagged holder, while a new view is inflated without a parent and
	 * registered in the three view lists and in flags.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (null != convertView)
		{
			this.holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.item_download_list, null);
			this.holder = new ViewHolder(convertView);
			percentList.addLast(holder.itemDL_pctTV);
			barList.addLast(holder.itemDL_pctPB);
			buttonsList.add(holder.itemDL_delBtn);
			convertView.setTag(holder);
			flags.addLast(false);
		}

		final DownloadInfo downloadInfo = data.get(position);
		int percent = downloadInfo.getPercent();

		holder.itemDL_titleTV.setText(downloadInfo.getTitle());

		// The string tag lets code holding barList find which row a bar currently shows, because a
		// recycled bar's tag is overwritten on every bind.
		holder.itemDL_pctPB.setTag(position + "");
		// With a max of 100, a percent from 0 to 100 maps directly onto the bar.
		holder.itemDL_pctPB.setMax(100);
		holder.itemDL_pctPB.setProgress(percent);

		holder.itemDL_pctTV.setText(percent + "%");

		Picasso.with(convertView.getContext())
				.load(downloadInfo.getThumb())
				.placeholder(R.mipmap.image_no_resource_rect)
				.error(R.mipmap.image_no_resource_rect)
				.into(holder.itemDL_thumbIV);

		// A recycled view first gets the fresh view's button text and no listeners; PAUSE, STOP and
		// FAILED then change only visibility.
		holder.itemDL_delBtn.setText("删除");
		holder.itemDL_delBtn.setOnClickListener(null);
		holder.itemDl_conLL.setOnLongClickListener(null);
		// WAITING keeps the 删除 label and DOWNLOADING relabels it 取消; both delete through
		// DeleteListener.
		switch (downloadInfo.getStatus())
		{
		case WAITING:
			holder.itemDL_pctPB.setVisibility(View.VISIBLE);
			holder.itemDL_pctTV.setVisibility(View.VISIBLE);
			holder.itemDL_delBtn.setOnClickListener(new DeleteListener(data.get(position), position));
			break;
		case DOWNLOADING:
			holder.itemDL_pctPB.setVisibility(View.VISIBLE);
			holder.itemDL_pctTV.setVisibility(View.VISIBLE);
			holder.itemDL_delBtn.setText("取消");
			holder.itemDL_delBtn.setOnClickListener(new DeleteListener(data.get(position), position));
			break;
		// A finished row hides its progress, relabels the button to open the local file, and adds
		// a long-press delete.
		case DOWNLOADED:
			holder.itemDL_pctPB.setVisibility(View.INVISIBLE);
			holder.itemDL_pctTV.setVisibility(View.INVISIBLE);
			holder.itemDL_delBtn.setText("打开");
			holder.itemDL_delBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String clipId = downloadInfo.getVid();

					// The vid must contain "_": indexOf returns -1 otherwise and substring throws.
					// E.g. vid "abc_x" at bit rate 2 opens "<downloadDir>/abc_2.mp4".
					int underscorePos = clipId.indexOf("_");
					String rangeClipId = clipId.substring(0, underscorePos);
					String filePath = PolyvSDKClient.getInstance()
							.getDownloadDir()
							+ "/" + rangeClipId
							+ "_" + downloadInfo.getBitRate() + ".mp4";
					
					// Only an existing file is launched, with its path, the full vid and the
					// OFFLINE play action passed to FullVideoActivity as extras; otherwise a
					// not-found toast shows.
					File mp4File = new File(filePath);
					if (mp4File.exists())
					{
						Intent playLocalIntent = new Intent(v.getContext(), FullVideoActivity.class);
						playLocalIntent.putExtra("path", mp4File.getPath());
						playLocalIntent.putExtra("clipId", clipId);
						playLocalIntent.putExtra("offline", AppCts.PlayAction.OFFLINE);
						v.getContext().startActivity(playLocalIntent);
					}
					else
					{
						ViewUtils.showToast(v.getContext(), R.string.string_file_not_exist);
					}
				}
			});

			// A long-press asks for confirmation before deleting, and returning true consumes the
			// long-press so that no click follows.
			holder.itemDl_conLL.setOnLongClickListener(new View.OnLongClickListener()
									   {
										   @Override
										   public boolean onLongClick(final View v)
										   {

											   new MaterialDialog.Builder(v.getContext())
													   .content("是否删除该视频")
													   .positiveText("删除")
													   .negativeText("取消")
													   .callback(new MaterialDialog.ButtonCallback()
													   {
														   @Override
														   public void onPositive(MaterialDialog dialog)
														   {
															   super.onPositive(dialog);
															   // The row's own bit rate is checked and deleted, as in
															   // DeleteListener.
															   if (PolyvDownloader.isVideoExists(downloadInfo.getVid(), downloadInfo.getBitRate())) {
																   PolyvDownloader.deleteVideo(downloadInfo.getVid(), downloadInfo.getBitRate());
																   ViewUtils.showToast(dialog.getContext(), "文件删除成功");
																   // Both branches drop the row, its DB record and its downloader, so
																   // an entry whose file is already gone is still
																   // cleared. position is the one captured when this
																   // view was last bound.
																   data.remove(position);
																   dbService.deleteDownloadFile(downloadInfo);
															   } else {
																   ViewUtils.showToast(dialog.getContext(), "该文件不存在");
																   data.remove(position);
																   dbService.deleteDownloadFile(downloadInfo);
															   }
															   // Removing the same index from downloaders keeps it
															   // aligned with data, and notifyDataSetChanged then
															   // rebinds the rows so their listeners capture the
															   // shifted positions.
															   downloaders.remove(position);
															   notifyDataSetChanged();
														   }



														   @Override
														   public void onNegative(MaterialDialog dialog)
														   {
															   super.onNegative(dialog);
															   dialog.dismiss();
														   }
													   })
													   .show();

											   return true;
										   }
									   }
			);
			break;
		case PAUSE:
			holder.itemDL_pctPB.setVisibility(View.VISIBLE);
			holder.itemDL_pctTV.setVisibility(View.VISIBLE);
			break;
		case STOP:
			holder.itemDL_pctPB.setVisibility(View.INVISIBLE);
			holder.itemDL_pctTV.setVisibility(View.INVISIBLE);
			break;
		case FAILED:
			holder.itemDL_pctPB.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}

	/**
	 * The three getters return the live lists themselves, so callers see views added by later
	 * inflations.
	 */
	public LinkedList<ProgressBar> getBarList()
	{
		return barList;
	}

	public LinkedList<TextView> getPercentList()
	{
		return percentList;
	}

	public LinkedList<Button> getButtonsList()
	{
		return buttonsList;
	}

	/**
	 * 删除资源监听事件
	 */
	class DeleteListener implements View.OnClickListener
	{
		/**
		 * info and position are fixed when the row is bound, and a later bind of the same view
		 * creates a new listener.
		 */
		private DownloadInfo info;

		int position;

		public DeleteListener(DownloadInfo info,int position)
		{
			this.info = info;
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// The downloader is looked up by the row position captured at bind time, so
			// downloaders needs an entry at position.
			PolyvDownloader downloader = downloaders.get(position);
			// A null downloader at position makes the click do nothing.
			if (downloader != null)
			{
				// Order: stop the transfer, delete the file and the DB record, then drop the row,
				// its downloader and its flag (where position names an inflated view) and refresh.
				downloader.stop();
				PolyvDownloader.deleteVideo(info.getVid(), info.getBitRate());
				dbService.deleteDownloadFile(info);
				data.remove(position);
				downloaders.remove(position);
				if (position < flags.size())
				{
					flags.remove(position);
				}
				notifyDataSetChanged();
				// Once the last row is gone, an EmptyLayout on listView shows the 暂无下载 message.
				if (data.size() == 0)
				{
					EmptyLayout emptyLayout = new EmptyLayout(mCtx, listView);
					emptyLayout.showEmpty();
					emptyLayout.setEmptyMessage("暂无下载");
				}
			}
		}
	}

	/**
	 * The fields are filled by the ButterKnife binder from the row view and are reached again
	 * through the view's tag.
	 */
	class ViewHolder
	{
		@Bind(R.id.itemDL_thumbIV)
		ImageView itemDL_thumbIV;
		@Bind(R.id.itemDL_titleTV)
		TextView itemDL_titleTV;
		@Bind(R.id.itemDL_pctPB)
		ProgressBar itemDL_pctPB;
		@Bind(R.id.itemDL_pctTV)
		TextView itemDL_pctTV;
		@Bind(R.id.itemDL_delBtn)
		Button itemDL_delBtn;
		@Bind(R.id.itemDl_conLL)
		LinearLayout itemDl_conLL;

		public ViewHolder(View view)
		{
			ButterKnife.bind(this, view);
		}
	}
}
