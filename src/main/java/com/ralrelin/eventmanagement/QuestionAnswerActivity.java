/*
 * Shows a poll question with four answer choices taken from the launching intent's extras and
 * posts the chosen answer to the server. Clicking submit checks connectivity, then compares the
 * stored "question_id" preference with this question's id to stop a repeat submission, maps the
 * checked radio button to "1" to "4", and passes a parameter map to sendAnswer. sendAnswer
 * enqueues an asynchronous Retrofit call. When the server reports success, it stores the question
 * id in preferences, which is the value the duplicate check reads later, and closes the screen.
 */
package com.ralrelin.eventmanagement;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.models.GeneralResponse;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionAnswerActivity extends AppCompatActivity {

    /**
     * Holds this activity as the Context used inside the click listener and the network callback.
     * It is assigned in onCreate before any click can occur.
     */
    Activity activity;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.dialog_audience_poll );
        // When the activity is shown as a dialog, a touch outside its window will not dismiss it.
        setFinishOnTouchOutside( false );

        Toolbar toolbar = findViewById( R.id.toolBar );
        toolbar.setTitle( "Submit Your Answer" );
        setSupportActionBar( toolbar );
        // getSupportActionBar can return null, so the up arrow is enabled only when an action bar
        // exists.
        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayShowHomeEnabled( false );
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        }

        activity = this;

        // Opening the screen cancels every notification this app has posted. getSystemService may
        // return null, hence the check.
        NotificationManager manager = ( NotificationManager ) getSystemService( Context.NOTIFICATION_SERVICE );
        if ( manager != null ) {
            manager.cancelAll();
        }

        /*start here ... all views reference */
        final RadioButton rbOption1 = findViewById( R.id.radio_button_1 );
        final RadioButton rbOption2 = findViewById( R.id.radio_button_2 );
        final RadioButton rbOption3 = findViewById( R.id.radio_button_3 );
        final RadioButton rbOption4 = findViewById( R.id.radio_button_4 );

        final ProgressBar progressBar = findViewById( R.id.progress_bar );
        TextView textQuestion = findViewById( R.id.text_question );
        TextView textSubmit = findViewById( R.id.button_submit );
        TextView textNoQuestion = findViewById( R.id.text_no_question );

        // Missing extras come back as null from getStringExtra and are passed straight to setText.
        textQuestion.setText( getIntent().getStringExtra( "question" ) );
        rbOption1.setText( getIntent().getStringExtra( "option1" ) );
        rbOption2.setText( getIntent().getStringExtra( "option2" ) );
        rbOption3.setText( getIntent().getStringExtra( "option3" ) );
        rbOption4.setText( getIntent().getStringExtra( "option4" ) );

        textSubmit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                if ( Validator.isInternetConnected( activity ) ) {
                    // Blocks only when the stored id is non-empty, is not "N/A", and equals this
                    // intent's question_id. Only one id is kept, the last one answered
                    // successfully.
                    if ( !PreferencesHandler.getStringPreference( activity, "question_id" ).isEmpty() &&
                            !PreferencesHandler.getStringPreference( activity, "question_id" ).equals( "N/A" )
                            && PreferencesHandler.getStringPreference( activity, "question_id" )
                            .equals( getIntent().getStringExtra( "question_id" ) ) ) {
                        Toast.makeText( activity, "You have already submitted this question.", Toast.LENGTH_SHORT ).show();
                    } else {
                        // The first checked button in order wins. For example, if option 3 is
                        // checked, answerCount becomes "3". If none is checked, it stays empty and
                        // the "Select answer" toast is shown.
                        String answerCount = "";
                        if ( rbOption1.isChecked() ) {
                            answerCount = "1";
                        } else if ( rbOption2.isChecked() ) {
                            answerCount = "2";
                        } else if ( rbOption3.isChecked() ) {
                            answerCount = "3";
                        } else if ( rbOption4.isChecked() ) {
                            answerCount = "4";
                        }
                        if ( answerCount.isEmpty() ) {
                            Toast.makeText( activity, "Select answer", Toast.LENGTH_SHORT ).show();
                        } else {
                            // The request carries the tag "submit_answer", the question id and the
                            // 1-based answer number.
                            HashMap< String,String > params = new HashMap<>();
                            params.put( "tag","submit_answer" );
                            params.put( "question_id",getIntent().getStringExtra( "question_id" ) );
                            params.put( "answer_count",answerCount );
                            sendAnswer( progressBar,params,getIntent().getStringExtra( "question_id" ) );
                        }
                    }
                } else {
                    Toast.makeText( activity, "No internet connection found", Toast.LENGTH_SHORT ).show();
                }
            }
        } );
    }

    void sendAnswer( final ProgressBar progressBar, HashMap< String,String > params, final String questionId ) {
        // The progress bar stays visible until one of the two callbacks hides it.
        progressBar.setVisibility( View.VISIBLE );
        ApiService service = ApiClient.getClient().create( ApiService.class );
        Call< GeneralResponse > call = service.GeneralWS( params );
        call.enqueue( new Callback< GeneralResponse >() {
            @Override
            public void onResponse( Call< GeneralResponse > call, Response< GeneralResponse > response ) {
                progressBar.setVisibility( View.GONE );
                // Retrofit gives a null body for non-2xx responses or an empty body. Both cases
                // fall to the server-error toast.
                GeneralResponse model = response.body();
                if ( model != null ) {
                    Toast.makeText( activity, model.getMessage(), Toast.LENGTH_SHORT ).show();
                    // The server's message is always shown. The question id is saved and the
                    // screen finishes only when success equals "1", ignoring case, so a failed
                    // attempt can be retried.
                    if ( model.getSuccess().equalsIgnoreCase( "1" ) ) {
                        PreferencesHandler.setStringPreference( activity, "question_id", questionId );
                        finish();
                    }
                } else {
                    Toast.makeText( activity, activity.getString( R.string.server_error ), Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void onFailure( Call< GeneralResponse > call, Throwable t ) {
                // Network or parsing failures hide the progress bar and show the same server-error
                // toast.
                progressBar.setVisibility( View.GONE );
                Toast.makeText( activity, activity.getString( R.string.server_error ), Toast.LENGTH_SHORT ).show();
            }
        } );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // The toolbar's up arrow behaves like the back button.
        if ( item.getItemId() == android.R.id.home ) {
            onBackPressed();
        }
        return super.onOptionsItemSelected( item );
    }
}
